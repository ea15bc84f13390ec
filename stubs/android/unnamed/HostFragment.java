// Plain stand-in for the service-client SDK's internal host fragment that starts resolution
// intents: a support-library Fragment (startActivityForResult is the Fragment's own).
package unnamed;

import android.support.v4.app.Fragment;

public class HostFragment extends Fragment {
}
