/*
 * Sets a MediaController active for a start key and inactive for a stop key; when both are
 * present, stop is checked last and wins.
 */
package unnamed;

import java.util.Map;

final class SetEnabledHandler implements GmsEventListener
{

  @Override
  public final void handle(Object obj, Map map) {
    MediaController mediaController = (MediaController)obj;
    if (map.keySet().contains("start")) {
      mediaController.setActive(true);
    }
    if (map.keySet().contains("stop")) {
      mediaController.setActive(false);
    }
  }
}
