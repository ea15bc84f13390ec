/*
 * Logs an analytics event named by the eventName and eventId params, and does nothing when the
 * tracker reports tracking disabled for this context.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class AnalyticsEventHandler
  implements GmsEventListener<Object>
{
  private final Context context;

  public AnalyticsEventHandler(Context context)
  {
    this.context = context;
  }

  @Override
  public final void handle(Object object, Map<String, String> params)
  {
    if (!AnalyticsManager.getEventTracker().isEnabled(this.context))
      return;
    // A missing key reaches logEvent as null.
    String eventName = params.get("eventName");
    String eventId = params.get("eventId");
    AnalyticsManager.getEventTracker().logEvent(this.context, eventName, eventId);
  }
}
