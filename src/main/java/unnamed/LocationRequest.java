/*
 * Builds requests from a ServiceConfig. Callers add url entries, each uri kept only once, and can
 * turn on location filling. build() creates the request, attaches app and device info, then calls
 * prepareRequest. applyDefaults fills a missing city, and, when location is on, a missing location
 * and coordinates, from the same config.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ListIterator;

import com.google.android.gms.common.internal.Preconditions;

public class LocationRequest extends RequestBuilder<LocationRequest> {

  private final ServiceConfig config;
  /**
   * Off by default; only applyDefaults reads it, so set it before the defaults are applied.
   */
  private boolean useLocation;

  public LocationRequest(ServiceConfig config) {
    super(config.getService(), config.getClock());
    this.config = config;
  }

  /**
   * Fills in the city and, if enabled, the location when they are missing.
   */
  @Override
  protected final void applyDefaults(Request request) {
    MutableSettings params = request.getOrCreate(MutableSettings.class);
    // TextUtils.isEmpty treats null and "" alike, so a city that is already set is never
    // overwritten.
    if (TextUtils.isEmpty(params.getCity())) {
      params.setCity(config.getCityProvider().getCity());
    }

    if (useLocation) {
      // Coordinates are replaced only when the location is empty, and both come from the same
      // LocationInfo.
      if (TextUtils.isEmpty(params.getLocation())) {
        LocationInfo loc = config.getLocationInfo();
        params.setLocation(loc.getLocation());
        params.setCoordinates(loc.getCoordinates());
      }
    }
  }

  /**
   * Adds an entry for the given url, removing earlier entries with the same uri.
   */
  public final void addOrReplaceUrl(String url) {
    Preconditions.checkNotNull(url);
    Uri reqUri = UrlEntry.parseUrl(url);
    // avoid duplicating the same url
    ListIterator<RequestEntry> iterator = this.builder.getEntries().listIterator();
    // Removal goes through the iterator so the list can shrink during the scan without a
    // ConcurrentModificationException; every matching entry is dropped, not just the first.
    while (iterator.hasNext()) {
      RequestEntry entry = iterator.next();
      Uri entryUri = entry.getUri();
      if (reqUri.equals(entryUri)) {
        iterator.remove();
      }
    }
    // The entry is appended after the removals, so adding a url again moves it to the end of the
    // list.
    this.builder.getEntries().add(new UrlEntry(config, url));
  }

  public final void setUseLocation(boolean value) {
    useLocation = value;
  }

  final ServiceConfig getConfig() {
    return config;
  }

  @Override
  public final Request build() {
    Request request = this.builder.createRequest();
    // App info is added before device info, and both are added before prepareRequest runs.
    request.add(config.getAppInfoProvider().getInfo());
    request.add(config.getDeviceInfoProvider().getInfo());
    prepareRequest(request);
    return request;
  }
}
