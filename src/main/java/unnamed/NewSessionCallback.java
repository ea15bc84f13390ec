/*
 * On success, creates a new session from the EngineSession result and resolves the manager's
 * promise with it.
 */
package unnamed;

final class NewSessionCallback
  implements SuccessCallback
{
  private JsSessionManager owner;

  NewSessionCallback(JsEngineProvider provider, JsSessionManager manager)
  {
    this.owner = manager;
  }

  @Override
  public final void onSuccess(Object result)
  {
    EngineSession engineSession = (EngineSession)result;
    SdkLog.verbose("Getting a new session for JS Engine.");
    this.owner.resolve(engineSession.createSession());
  }
}
