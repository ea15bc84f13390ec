/*
 * Tests a service client that binds through Robolectric's shadows, obtains a broker and receives
 * the service through it. It also feeds handler messages by connection id, round-trips a
 * ServiceRequest through a Parcel and checks the redirect dialog listener. The shared events list
 * records connection hints, suspension causes and failure error codes in the order they happen.
 * That order is what most assertions compare.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service-client connection. */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
    /**
     * The bind intent built from this action and the platform package is routed to the stub broker
     * binder below.
     */
    private static final String ACTION = "com.google.android.gms.ads.service.START";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    private final BaseConnectionCallbacks callbacks = new BaseConnectionCallbacks() {
        @Override
        public void onConnected(Bundle hint) {
            events.add(hint);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            events.add("suspended " + cause);
        }
    };
    /**
     * The failure listener records only each result's error code, which is why the list later
     * holds plain integers.
     */
    private final AdRequestServiceClient client = new AdRequestServiceClient(app, Looper.getMainLooper(), callbacks,
            result -> events.add(result.getErrorCode()), 1);

    @Test
    public void connectsThroughBrokerAndIsSuspendedOnDisconnect() {
        // The service binder is built by the real factory, so the client accepts it; a bare Binder
        // is rejected in the next test.
        IBinder service = AdRequestServiceFactory.create(app, AdRequestConfig.build(app)).asBinder();
        Bundle hint = new Bundle();
        List<ServiceRequest> requests = new ArrayList<>();
        Binder brokerBinder = new Binder();
        // Attaching the interface under the broker descriptor lets the client find this stub
        // through the binder. getService records the request and answers at once with code 0, the
        // service binder and the hint.
        brokerBinder.attachInterface(new ServiceBroker() {
            @Override
            public IBinder asBinder() {
                return brokerBinder;
            }

            @Override
            public void getService(GmsCallbacksStub cb, ServiceRequest request) {
                requests.add(request);
                cb.onPostInit(0, service, hint);
            }
        }, "com.google.android.gms.common.internal.IGmsServiceBroker");
        // Robolectric answers bindService for this intent with the broker binder instead of a real
        // service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.google.android.gms"), new ComponentName("com.google.android.gms", "Broker"), brokerBinder);

        client.connect();
        // Connection steps are posted to the main looper and only run when it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(client.isConnected());
        assertSame(service, client.getService());
        assertEquals(app.getPackageName(), requests.get(0).packageName);
        // onConnected must receive exactly the hint Bundle passed to onPostInit.
        assertEquals(List.of(hint), events);

        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Simulating the platform dropping the binding must give a suspension with cause 1 and
        // leave the client disconnected.
        connection.onServiceDisconnected(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("suspended 1", events.get(1));
        assertFalse(client.isConnected());
    }

    @Test
    public void handlerDropsStaleMessagesRejectsWrongServiceAndRetriesOnce() {
        client.connect();
        // Messages carry the connection id in arg1; id - 1 stands for an earlier, stale
        // connection.
        int id = client.currentConnectionId.get();
        IBinder service = AdRequestServiceFactory.create(app, AdRequestConfig.build(app)).asBinder();
        BinderConnectionCallback step = new BinderConnectionCallback(client, id - 1, service, null);
        client.handler.handleMessage(client.handler.obtainMessage(1, id - 1, 0, step));
        // the stale message cancelled its step: delivered now under the current id it does nothing
        client.handler.handleMessage(client.handler.obtainMessage(1, id, 0, step));
        assertFalse(client.isConnected());
        // Neither the stale message nor the cancelled step reports a failure, so no event is
        // recorded.
        assertTrue(events.isEmpty());

        // A plain Binder does not implement the expected service, so the client reports error code
        // 8 and stops connecting.
        client.handler.handleMessage(client.handler.obtainMessage(1, id, 0, new BinderConnectionCallback(client, id, new Binder(), null)));
        assertEquals(List.of(8), events);
        assertFalse(client.isConnecting());

        client.connect();
        // Message 4 carries an error code in arg2. The first one only sets retryAttempted and
        // keeps connecting without reporting, and the second reports its code, 9.
        client.handler.handleMessage(client.handler.obtainMessage(4, client.currentConnectionId.get(), 7));
        assertTrue(client.retryAttempted);
        assertTrue(client.isConnecting());
        assertEquals(1, events.size());
        client.handler.handleMessage(client.handler.obtainMessage(4, client.currentConnectionId.get(), 9));
        assertEquals(List.of(8, 9), events);
        assertFalse(client.isConnecting());
    }

    @Test
    public void serviceRequestSurvivesParcelAndOldVersionsResolveTheAccessor() {
        ServiceRequest request = new ServiceRequest(5);
        request.packageName = "pkg";
        request.scopes = new Scope[] {new Scope("s1"), new Scope("s2")};
        request.extras = new Bundle();
        request.extras.putString("k", "v");
        request.account = new Account("a", "t");
        request.features = new Feature[] {new Feature("f", 3)};
        // A sentinel int written after the request shows that reading it back consumes exactly the
        // request's own bytes.
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        ServiceRequest read = ServiceRequest.CREATOR.createFromParcel(parcel);
        assertEquals(42, parcel.readInt());
        assertEquals("pkg", read.packageName);
        assertEquals("s2", read.scopes[1].getScopeUri());
        assertEquals("v", read.extras.getString("k"));
        assertEquals(request.account, read.account);
        assertEquals("f", read.features[0].getName());
        // No accessor was set before writing, so none comes back after the round trip.
        assertNull(read.accountAccessor);

        Account account = new Account("b", "t");
        Binder binder = new Binder();
        binder.attachInterface(new IAccountAccessor() {
            @Override
            public Account getAccount() {
                return account;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }, "com.google.android.gms.common.internal.IAccountAccessor");
        // For version 1 the account is resolved from the accessor ("b", not the passed "c") and
        // the accessor is then dropped. For version 2 the accessor binder is kept as given.
        ServiceRequest old = new ServiceRequest(1, 0, 0, "x", binder, null, null, new Account("c", "t"), null);
        assertSame(account, old.account);
        assertNull(old.accountAccessor);
        assertSame(binder, new ServiceRequest(2, 0, 0, "x", binder, null, null, null, null).accountAccessor);
    }

    @Test
    public void redirectsStartTheIntentAndAlwaysDismiss() {
        // Counts dismiss calls: each of the three clicks must dismiss, including the one with a
        // null intent.
        int[] dismissed = {0};
        DialogInterface dialog = new DialogInterface() {
            @Override
            public void cancel() {
            }

            @Override
            public void dismiss() {
                dismissed[0]++;
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent("resolve");
        RedirectClickListener.createRedirect(activity, intent, 5).onClick(dialog, 0);
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // With a null intent nothing is started, but the dialog is still dismissed.
        RedirectClickListener.createRedirect(activity, null, 5).onClick(dialog, 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        RedirectClickListener.createRedirect(fragment, intent, 5).onClick(dialog, 0);
        // For a fragment the support library packs the fragment index into the upper bits of the
        // request code, so only the low 16 bits are compared.
        assertEquals(5, shadowOf(host).getNextStartedActivityForResult().requestCode & 0xffff);
        assertEquals(3, dismissed[0]);
    }
}
