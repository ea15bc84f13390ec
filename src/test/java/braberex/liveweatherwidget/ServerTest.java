package braberex.liveweatherwidget;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WeatherStubServer;

/**
 * Runs the app against the stand-in weather server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static WeatherStubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = WeatherStubServer.start(0);
        }
        System.setProperty("liveweather.server", server.getUrl());
    }

    /**
     * Lets background tasks run and hands their results to the main thread until done holds.
     */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
