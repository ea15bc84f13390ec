/*
 * On failure, logs and then rejects the owning manager's promise.
 */
package unnamed;

final class RejectEngineCallback
  implements FailureCallback
{
  private JsSessionManager owner;

  RejectEngineCallback(JsEngineProvider provider, JsSessionManager manager) { this.owner = manager; }

  @Override
  public final void onFailure() {
    SdkLog.verbose("Rejecting reference for JS Engine.");
    this.owner.reject();
  }
}
