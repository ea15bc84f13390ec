/*
 * Application subclass that runs AppInitializer with the application context when the process
 * starts.
 */
package braberex.liveweatherwidget.Util;

import android.app.Application;

import unnamed.AppInitializer;

public class LiveWeatherApp extends Application {

    public void onCreate() {
        super.onCreate();
        AppInitializer.init(getApplicationContext());
    }

}
