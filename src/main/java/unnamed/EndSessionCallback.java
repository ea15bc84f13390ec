/*
 * On success, closes the JavaScript session passed as the result; the result must be a
 * JsEngineSession.
 */
package unnamed;

final class EndSessionCallback
  implements SuccessCallback
{
  EndSessionCallback(JsSessionManager manager)
  {
  }

  @Override
  public final void onSuccess(Object result)
  {
    JsEngine jsEngine = (JsEngine)result;
    SdkLog.verbose("Ending javascript session.");
    ((JsEngineSession)jsEngine).close();
  }
}
