/*
 * While holding the owning AdRequestManager's lock, connects the service and stores the client in
 * the shared serviceClient field, which TimeoutRunnable checks under the same lock. If no client
 * is produced, it reports error code 0 and removes the pending timeout task from the UI handler.
 */
package unnamed;

final class AdRequestRunnable implements Runnable
{
  private AdRequestManager owner;
  private ServiceConnector request;

  AdRequestRunnable(AdRequestManager manager, ServiceConnector connector)
  {
    this.owner = manager;
    this.request = connector;
  }

  @Override
  public final void run()
  {
    synchronized (this.owner.lock)
    {
      this.owner.serviceClient = this.owner.connectService(this.owner.requestInfo.connector, this.request);
      if (this.owner.serviceClient == null)
      {
        AdRequestManager.notifyError(this.owner, 0, "Could not start the ad request service.");
        UiThreadExecutor.handler.removeCallbacks(this.owner.timeoutTask);
      }
      return;
    }
  }
}
