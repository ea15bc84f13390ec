/*
 * On success, releases the owning manager's engine reference; the result itself is ignored.
 */
package unnamed;

final class ReleaseEngineCallback
  implements SuccessCallback
{
  private JsSessionManager owner;

  ReleaseEngineCallback(JsSessionManager manager)
  {
    this.owner = manager;
  }

  @Override
  public final void onSuccess(Object result)
  {
    SdkLog.verbose("Releasing engine reference.");
    this.owner.engine.releaseReference();
  }
}
