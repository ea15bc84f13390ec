// Plain stand-in for the ad SDK's internal action on a RequestState.
package unnamed;

interface StateAction {
    void apply(RequestState requestState);
}
