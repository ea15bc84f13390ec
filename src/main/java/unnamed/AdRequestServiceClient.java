/*
 * Binds to the ad request service through the ServiceClient base class and exposes it as an
 * AdRequestService. It supplies the interface descriptor and the start action that the base class
 * uses to connect. getService casts the interface that requireService returns.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks;
import com.google.android.gms.common.internal.BaseGmsClient.BaseOnConnectionFailedListener;

@KeepForSdk
public final class AdRequestServiceClient extends ServiceClient
{
  private int version;

  public AdRequestServiceClient(Context context, Looper looper, BaseConnectionCallbacks connectionCallbacks, BaseOnConnectionFailedListener connectionFailedCallbacks, int version)
  {
    // Uses the application context when getApplicationContext returns non-null, and the context
    // passed in otherwise.
    super(context.getApplicationContext() != null ? context.getApplicationContext() : context, looper, 8, connectionCallbacks, connectionFailedCallbacks, null);
    this.version = version;
  }

  @Override
  protected final IInterface createServiceInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    // queryLocalInterface returns a local implementation only when the binder is in the same
    // process. Such an implementation is returned directly; otherwise calls go through an
    // AdRequestServiceProxy that wraps the binder.
    IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdRequestService");
    if (local instanceof AdRequestService)
      return local;
    return new AdRequestServiceProxy(binder);
  }

  @Override
  protected final String getServiceDescriptor()
  {
    return "com.google.android.gms.ads.internal.request.IAdRequestService";
  }

  public final AdRequestService getService()
  {
    return (AdRequestService)super.requireService();
  }

  @Override
  protected final String getStartServiceAction()
  {
    return "com.google.android.gms.ads.service.START";
  }
}
