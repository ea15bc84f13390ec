/*
 * Shared singleton StateAction that sets a RequestState's counter value to zero.
 */
package unnamed;

final class StateResetter implements StateAction
{
  static final StateAction INSTANCE = new StateResetter();

  private StateResetter()
  {
  }

  @Override
  public final void apply(RequestState requestState)
  {
    requestState.counter.value = 0;
  }
}
