// Plain stand-in for the SDKs' internal parameter formatter: a map as a URL query string.
package unnamed;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

final class QueryFormatter {
    private QueryFormatter() {
    }

    /** "key=value" pairs joined by '&', keys sorted, both URL-encoded; a null value is empty. */
    static String format(Map<String, String> params) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(Uri.encode(e.getKey())).append('=');
            if (e.getValue() != null) {
                out.append(Uri.encode(e.getValue()));
            }
        }
        return out.toString();
    }
}
