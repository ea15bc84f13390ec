// Plain stand-in for the ad SDK's internal request payload that is sent to the request service.
package unnamed;

import android.os.Bundle;

public final class AdResponse {
    final Bundle params;

    public AdResponse(Bundle params) {
        this.params = params;
    }
}
