/*
 * Handles one event, given a context object and the event's string params.
 */
package unnamed;

import java.util.Map;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface GmsEventListener<ContextT>
{
  void handle(ContextT contextT, Map<String, String> params);
}
