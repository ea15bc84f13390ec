// Plain stand-in for the SDKs' internal marker annotation for code kept for the SDK.
package unnamed;

import java.lang.annotation.Documented;

@Documented
public @interface KeepForSdk {
}
