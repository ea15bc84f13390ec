/*
 * Connection-failure callback that only calls finish on its AdRequestClientTask; it does not
 * notify the listener.
 */
package unnamed;

final class FinishCallback implements FailureCallback
{
  FinishCallback(AdRequestClientTask adRequestClientTask)
  {
    this.adClient = adRequestClientTask;
  }

  private AdRequestClientTask adClient;

  @Override
  public final void onFailure()
  {
    this.adClient.finish();
  }
}
