/*
 * Holding the manager's lock, it does nothing once serviceClient is null. Otherwise it releases
 * the manager and reports error code 2 for a timed-out response.
 */
package unnamed;

final class TimeoutRunnable implements Runnable
{
  private AdRequestManager owner;

  TimeoutRunnable(AdRequestManager manager)
  {
    this.owner = manager;
  }

  @Override
  public final void run()
  {
    synchronized (this.owner.lock)
    {
      if (this.owner.serviceClient == null)
        return;
      this.owner.release();
      AdRequestManager.notifyError(this.owner, 2, "Timed out waiting for ad response.");
      return;
    }
  }
}
