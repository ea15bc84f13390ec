// Plain stand-in for the SDKs' internal request service settings: the app's service name, the
// clock, the city and location to fill in, and the app and device info added to each request.
package unnamed;

import android.content.Context;
import android.os.Build;

import java.time.Clock;

public class ServiceConfig {
    public interface CityProvider {
        String getCity();
    }

    public interface InfoProvider {
        Object getInfo();
    }

    private final Context context;
    private final CityProvider cityProvider;
    private final LocationInfo locationInfo;

    public ServiceConfig(Context context, CityProvider cityProvider, LocationInfo locationInfo) {
        this.context = context;
        this.cityProvider = cityProvider;
        this.locationInfo = locationInfo;
    }

    String getService() {
        return this.context.getPackageName();
    }

    Clock getClock() {
        return Clock.systemUTC();
    }

    CityProvider getCityProvider() {
        return this.cityProvider;
    }

    LocationInfo getLocationInfo() {
        return this.locationInfo;
    }

    InfoProvider getAppInfoProvider() {
        return () -> "app " + this.context.getPackageName();
    }

    InfoProvider getDeviceInfoProvider() {
        return () -> "device " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT;
    }
}
