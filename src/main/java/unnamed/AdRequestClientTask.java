/*
 * Runs one ad request as a cancellable task and reports its AdResult to the wrapped listener.
 * execute asks the subclass for a service, then connects through the ServiceConnector. On success,
 * ResponseCallback calls fetchAdResponse, which passes the request to the service with an
 * AdRequestCallback bound to this task. On connection failure, FinishCallback calls finish. When
 * the service is missing or the request call throws, the listener receives an AdResult built with
 * 0.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public abstract class AdRequestClientTask
  implements AdResponseListener, ClientTask
{
  private final Object lock = new Object();
  private final ServiceConnector<AdResponse> serviceConnector;
  private final AdResponseListener listener;

  public AdRequestClientTask(ServiceConnector<AdResponse> provider, AdResponseListener listener)
  {
    this.serviceConnector = provider;
    this.listener = listener;
  }

  public abstract void finish();

  @Override
  public final void onAdResponse(AdResult adResult)
  {
    // Holding the lock makes delivering to the listener and then calling finish one step with
    // respect to any other delivery on this task.
    synchronized (this.lock)
    {
      this.listener.onAdResponse(adResult);
      finish();
      return;
    }
  }

  final boolean fetchAdResponse(AdRequestService adRequestService, AdResponse adResponse)
  {
    try
    {
      adRequestService.requestAd(adResponse, new AdRequestCallback(this));
      return true;
    }
    catch (Throwable throwable)
    {
      // Any throwable from the service call is logged and reported, and the listener still gets a
      // result built with 0. Returning false makes ResponseCallback call finish.
      SdkLog.error("Could not fetch ad response from ad request service due to an Exception.", throwable);
      AnalyticsManager.getTracker().report(throwable, "AdRequestClientTask.getAdResponseFromService");
      this.listener.onAdResponse(new AdResult(0));
    }
    return false;
  }

  public abstract AdRequestService getRequestService();

  @Override
  public final void cancel()
  {
    finish();
  }

  @Override
  public final Object execute()
  {
    AdRequestService adRequestService = getRequestService();
    if (adRequestService == null)
    {
      this.listener.onAdResponse(new AdResult(0));
      finish();
      return null;
    }
    this.serviceConnector.connect(new ResponseCallback(this, adRequestService), new FinishCallback(this));
    return null;
  }
}
