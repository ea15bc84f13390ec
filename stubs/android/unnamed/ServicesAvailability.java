// Plain stand-in for the service-client SDK's internal availability constants. VERSION_CODE is
// the google_play_services_version of the play-services-basement AAR on the class path.
package unnamed;

public final class ServicesAvailability {
    public static final int VERSION_CODE = 12451000;

    private ServicesAvailability() {
    }
}
