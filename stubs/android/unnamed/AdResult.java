// Plain stand-in for the ad SDK's internal request outcome: a result code (0 failed, 2 timed out,
// 3 no ad to serve).
package unnamed;

public final class AdResult {
    final int code;

    public AdResult(int code) {
        this.code = code;
    }
}
