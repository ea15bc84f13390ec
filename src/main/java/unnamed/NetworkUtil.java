/*
 * isConnectionAllowed always allows requests outside test mode. In test mode it denies a network
 * type of zero and allows any other type up to the context's maximum.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class NetworkUtil
{
  static boolean isConnectionAllowed(Context context, boolean isTestMode)
  {
    if (!isTestMode)
      return true;
    AnalyticsManager.initialize();
    int netType = UiThreadExecutor.getNetworkType(context);
    if (netType == 0)
      return false;
    AnalyticsManager.initialize();
    return netType <= UiThreadExecutor.getMaxNetworkType(context);
  }
}
