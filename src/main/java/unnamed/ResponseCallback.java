/*
 * Success callback for the service connection. It casts the result to AdResponse, passes it with
 * the stored service to fetchAdResponse, and calls finish when that call returns false.
 */
package unnamed;

final class ResponseCallback implements SuccessCallback
{
  private AdRequestClientTask adClient;
  private AdRequestService requestService;

  ResponseCallback(AdRequestClientTask adClient, AdRequestService adRequestService)
  {
    this.adClient = adClient;
    this.requestService = adRequestService;
  }

  @Override
  public final void onSuccess(Object result)
  {
    AdResponse adResponse = (AdResponse)result;
    if (!this.adClient.fetchAdResponse(this.requestService, adResponse))
    {
      this.adClient.finish();
    }
  }
}
