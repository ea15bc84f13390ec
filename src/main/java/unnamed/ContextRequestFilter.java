/*
 * Decides in canRequest whether an ad request may proceed, using the context for the network
 * checks and SdkSettings flags for suppression and throttling. It returns true unless the
 * connection is allowed, a network is available and suppression is off. When all three hold, it
 * returns true only if throttled with the throttle flag off.
 */
package unnamed;

import android.content.Context;

final class ContextRequestFilter
  implements RequestFilter
{
  private Context context;

  ContextRequestFilter(Context context)
  {
    this.context = context;
  }

  @Override
  public final boolean canRequest(AdRequestOptions options)
  {
    SdkSettings.ensureInitialized();
    boolean isNetworkAvailable = NetworkChecker.isNetworkAvailable(this.context);
    boolean isSuppressed = SdkSettings.getSettings().get(FlagKeys.suppressFlagKey).booleanValue() && options.testMode;
    if (NetworkUtil.isConnectionAllowed(this.context, options.testMode) && isNetworkAvailable && !isSuppressed)
    {
      if (ThrottleUtil.isThrottled(this.context) && !SdkSettings.getSettings().get(FlagKeys.throttleFlagKey).booleanValue())
        return true;
      return false;
    }
    return true;
  }
}
