// Plain stand-in for the ad SDK's internal JS event interface. The pieces call none of its
// members, so it declares none.
package unnamed;

public interface JsEventApi {
}
