// Plain stand-in for the SDKs' internal entry of a request under construction.
package unnamed;

import android.net.Uri;

public interface RequestEntry {
    Uri getUri();
}
