/*
 * On failure, releases the owning manager's engine reference, the failure-side counterpart of
 * ReleaseEngineCallback.
 */
package unnamed;

final class EngineReleaseHandler
  implements FailureCallback
{
  private JsSessionManager owner;

  EngineReleaseHandler(JsSessionManager manager)
  {
    this.owner = manager;
  }

  @Override
  public final void onFailure()
  {
    this.owner.engine.releaseReference();
  }
}
