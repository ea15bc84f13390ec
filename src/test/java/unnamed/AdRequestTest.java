/*
 * Checks the result codes an ad request reports through AdRequestManager, with ServiceConnector
 * futures resolved or rejected by hand and main-looper time advanced to fire or skip the timeout.
 * A resolved request reports 3 once, an unanswered one reports 2 at its timeout, and the start and
 * client-task failures report 0. The last test flips the suppress flag in SdkSettings and removes
 * the active network to check ContextRequestFilter and NetworkUtil.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad request through the request service, with its timeout and failure paths. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new ArrayList<>();
    /**
     * Every report reaching the manager's callback appends its code, so the list records both the
     * order and the count of reports.
     */
    private final AdRequestManager manager = new AdRequestManager(app, r -> results.add(r.code));

    private void idleFor(long millis) {
        // Advancing the paused main looper's clock runs delayed posts such as the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void requestIsAnsweredOnceAndCancelsTheTimeout() {
        ServiceConnector<AdResponse> request = new ServiceConnector<>();
        request.resolve(new AdResponse(new Bundle()));
        manager.start(request, 1000);
        idleFor(5000);
        // The request resolves before start, so 5000 ms (past the 1000 ms timeout) still yields
        // only the single 3: the timeout was cancelled.
        assertEquals(List.of(3), results);
    }

    @Test
    public void timeoutReportsOnlyWithAClient() {
        manager.start(new ServiceConnector<>(), 1000);
        idleFor(5000);
        // An unresolved connector is reported as 2 when the 1000 ms timeout fires.
        assertEquals(List.of(2), results);

        // Running the timeout directly adds no code, as the final list shows.
        new TimeoutRunnable(manager).run();
        manager.start(null, 1000);
        idleFor(5000);
        // no client: the start error only, and its timeout was cancelled
        assertEquals(List.of(2, 0), results);
    }

    @Test
    public void clientTaskReportsFailureAndFinishes() {
        // One-element arrays act as mutable holders that the anonymous subclasses can change.
        int[] finished = {0};
        AdRequestService[] service = {null};
        ServiceConnector<AdResponse> request = new ServiceConnector<>();
        AdRequestClientTask task = new AdRequestClientTask(request, r -> results.add(r.code)) {
            @Override
            public void finish() {
                finished[0]++;
            }

            @Override
            public AdRequestService getRequestService() {
                return service[0];
            }
        };
        task.execute();
        // With no request service the task reports 0 and finishes once.
        assertEquals(List.of(0), results);
        assertEquals(1, finished[0]);

        service[0] = new AdRequestService() {
            @Override
            public void requestAd(AdResponse adRequest, AdRequestCallback callback) throws RemoteException {
                throw new RemoteException("gone");
            }

            @Override
            public android.os.IBinder asBinder() {
                return null;
            }
        };
        // The service throws RemoteException, which the task reports as 0 before finishing;
        // resolving the request afterwards adds no further code.
        task.execute();
        request.resolve(new AdResponse(new Bundle()));
        assertEquals(List.of(0, 0), results);
        assertEquals(2, finished[0]);

        ServiceConnector<AdResponse> rejected = new ServiceConnector<>();
        new AdRequestClientTask(rejected, r -> results.add(r.code)) {
            @Override
            public void finish() {
                finished[0]++;
            }

            @Override
            public AdRequestService getRequestService() {
                return AdRequestServiceFactory.create(app, AdRequestConfig.build(app));
            }
        }.execute();
        // Rejecting the connector finishes this task without adding a result.
        rejected.reject();
        assertEquals(2, results.size());
        assertEquals(3, finished[0]);
    }

    @Test
    public void filterAndNetworkRules() {
        ContextRequestFilter filter = new ContextRequestFilter(app);
        // With the suppress flag off, a request with true is refused while a connection with true
        // is allowed.
        SdkSettings.getSettings().put(FlagKeys.suppressFlagKey, false);
        assertFalse(filter.canRequest(new AdRequestOptions(true)));
        assertTrue(NetworkUtil.isConnectionAllowed(app, true));
        SdkSettings.getSettings().put(FlagKeys.suppressFlagKey, true);
        // With the flag on the outcome flips: true is accepted and false is refused.
        assertTrue(filter.canRequest(new AdRequestOptions(true)));
        assertFalse(filter.canRequest(new AdRequestOptions(false)));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, requests with false are accepted, and a connection is allowed
        // for false but refused for true.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(filter.canRequest(new AdRequestOptions(false)));
        assertTrue(NetworkUtil.isConnectionAllowed(app, false));
        assertFalse(NetworkUtil.isConnectionAllowed(app, true));
        // SdkSettings is static, so the flag is reset for the tests that follow.
        SdkSettings.getSettings().put(FlagKeys.suppressFlagKey, false);
    }
}
