// Plain stand-in for the ad SDK's internal media controller: keeps whether it is active and the
// last playback action.
package unnamed;

final class MediaController {
    boolean active;
    private final Playback playback = new Playback();

    Playback getPlayback() {
        return this.playback;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    static final class Playback {
        String state = "idle";

        void start() {
            this.state = "started";
        }

        void stop() {
            this.state = "stopped";
        }

        void cancel() {
            this.state = "cancelled";
        }
    }
}
