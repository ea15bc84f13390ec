// Plain stand-in for the service-client SDK's internal sign-in settings. No sign-in service exists
// here: only the default, empty settings are used.
package unnamed;

public final class SignInConfig {
    public static final SignInConfig DEFAULT = new SignInConfig();

    private SignInConfig() {
    }
}
