/*
 * Callback that receives the AdResult of an ad request, as delivered by AdRequestClientTask.
 */
package unnamed;

public abstract interface AdResponseListener
{
  public abstract void onAdResponse(AdResult paramAdResult);
}
