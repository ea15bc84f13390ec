// Plain stand-in for the service-client SDK's internal binder callback that a broker answers
// getService through.
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GmsCallbacksStub extends Binder {
    public abstract void onAccountValidationComplete(int statusCode, Bundle bundle);

    public abstract void onPostInit(int statusCode, IBinder binder, Bundle bundle);
}
