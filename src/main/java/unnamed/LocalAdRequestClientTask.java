/*
 * AdRequestClientTask variant that builds its AdRequestService locally through
 * AdRequestServiceFactory, with a new AdRequestConfig each time getRequestService runs. finish is
 * empty, so nothing is cleaned up after a response or a cancel.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class LocalAdRequestClientTask extends AdRequestClientTask
{
  private final Context context;

  public LocalAdRequestClientTask(Context context, ServiceConnector<AdResponse> serviceConnector, AdResponseListener listener)
  {
    super(serviceConnector, listener);
    this.context = context;
  }

  @Override
  public final void finish()
  {
  }

  @Override
  public final AdRequestService getRequestService()
  {
    return AdRequestServiceFactory.create(this.context, AdRequestConfig.build(this.context));
  }
}
