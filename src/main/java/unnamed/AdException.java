/*
 * Checked exception that carries a message together with an integer error code, which callers read
 * back through getErrorCode.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
final class AdException extends Exception
{
  private final int errorCode;

  public AdException(String message, int errorCode)
  {
    super(message);
    this.errorCode = errorCode;
  }

  public final int getErrorCode()
  {
    return this.errorCode;
  }
}
