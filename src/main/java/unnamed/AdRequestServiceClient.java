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

  public AdRequestServiceClient(Context paramContext, Looper paramLooper, BaseConnectionCallbacks paramConnectionCallbacks, BaseOnConnectionFailedListener paramConnectionFailedCallbacks, int paramInt)
  {
    // The application context is used when available, falling back to the given context when it is
    // null.
    super(paramContext.getApplicationContext() != null ? paramContext.getApplicationContext() : paramContext, paramLooper, 8, paramConnectionCallbacks, paramConnectionFailedCallbacks, null);
    this.version = paramInt;
  }

  @Override
  protected final IInterface createServiceInterface(IBinder paramIBinder)
  {
    // A null binder yields no interface.
    if (paramIBinder == null)
      return null;
    // Within the same process the binder returns the local implementation, which is used directly.
    // Otherwise calls go through a proxy. The descriptor must match getServiceDescriptor.
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.internal.request.IAdRequestService");
    if ((localIInterface instanceof AdRequestService))
      return (AdRequestService)localIInterface;
    return new AdRequestServiceProxy(paramIBinder);
  }

  @Override
  protected final String getServiceDescriptor()
  {
    return "com.google.android.gms.ads.internal.request.IAdRequestService";
  }

  /**
   * Casts whatever requireService returns to AdRequestService.
   */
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
