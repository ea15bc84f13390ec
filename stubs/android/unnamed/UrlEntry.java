// Plain stand-in for the SDKs' internal URL entry of a request.
package unnamed;

import android.net.Uri;

final class UrlEntry implements RequestEntry {
    private final Uri uri;

    UrlEntry(ServiceConfig config, String url) {
        this.uri = parseUrl(url);
    }

    /** The URL parsed, with its scheme in lower case. */
    static Uri parseUrl(String url) {
        return Uri.parse(url).normalizeScheme();
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }
}
