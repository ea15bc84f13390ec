/*
 * Turns event params into blur settings on a BlurListener, calling setTransparentBackground and
 * then setBlur on every event.
 */
package unnamed;

import java.util.Map;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class BlurEventHandler
  implements GmsEventListener<Object>
{
  private final BlurListener listener;

  public BlurEventHandler(BlurListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void handle(Object object, Map<String, String> params)
  {
	// A flag is on only for the exact string "1"; an absent or other value means off.
	boolean transparentBackground = "1".equals(params.get("transparentBackground"));
    boolean blur = "1".equals(params.get("blur"));
    float blurRadius = 0.0F;
    try
    {
      if (params.get("blurRadius") != null)
      {
        blurRadius = Float.parseFloat(params.get("blurRadius"));
      }
    }
    catch (NumberFormatException e)
    {
      // A radius that fails to parse is logged and left at 0 rather than failing the event.
      SdkLog.debug("Fail to parse float", e);
    }
    listener.setTransparentBackground(transparentBackground);
    listener.setBlur(blur, blurRadius);
  }
}
