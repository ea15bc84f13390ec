/*
 * Drives a MediaController's playback from the param keys start, stop and cancel, checked in that
 * order; only the first key present acts, and values are ignored.
 */
package unnamed;

import java.util.Map;

final class PlaybackStateHandler implements GmsEventListener
	{

	  @Override
	  public final void handle(Object obj, Map map) {
	    MediaController mediaController = (MediaController)obj;
	    if (map.keySet().contains("start")) {
	      mediaController.getPlayback().start();
	      return;
	    }
	    if (map.keySet().contains("stop")) {
	      mediaController.getPlayback().stop();
	      return;
	    }
	    if (map.keySet().contains("cancel")) {
	      mediaController.getPlayback().cancel();
	    }
	  }
	}
