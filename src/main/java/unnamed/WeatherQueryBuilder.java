/*
 * Accumulates query parameters as short string keys with string values, through chained setters
 * that return the builder itself. Numeric setters convert their values with Double.toString or
 * Integer.toString. setIntParam and setStringParam look their key up in ParamKeys by number. The
 * results can be read as a map whose keys all carry a prefix, or as a string made by
 * QueryFormatter.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Collects named string parameters.
 */
public class WeatherQueryBuilder {

  /**
   * Setting a key again replaces its value; null values are stored as given. As a HashMap it has
   * no fixed iteration order.
   */
  private Map<String, String> params = new HashMap<>();

  private final void putParam(String key, String value) {
    // Only the key is checked; a null value passes through to the map.
    Preconditions.checkNotNull(key, "Name should be non-null");
    params.put(key, value);
  }

  public WeatherQueryBuilder setPrecipitation(double value) {
    // Double.toString can give forms such as "0.5" or, for small values, "1.0E-4".
    putParam("pr", Double.toString(value));
    return this;
  }

  public WeatherQueryBuilder setPressure(int value) {
    putParam("ps", Integer.toString(value));
    return this;
  }

  public WeatherQueryBuilder setIntParam(int param, int value) {
    // The key comes from ParamKeys; if that yields null, the check in putParam throws.
    putParam(ParamKeys.getIntKey(param), Integer.toString(value));
    return this;
  }

  public WeatherQueryBuilder setStringParam(int param, String value) {
    putParam(ParamKeys.getStringKey(param), value);
    return this;
  }

  public WeatherQueryBuilder setId (String id) {
    putParam("id", id);
    return this;
  }

  public WeatherQueryBuilder setQuantity(int quantity) {
    putParam("qt", Integer.toString(quantity));
    return this;
  }

  public WeatherQueryBuilder setName(String name) {
    putParam("nm", name);
    return this;
  }

  /**
   * Sets brand. This is typically used along with variant, see {@link #setVariant(String)}.
   */
  public WeatherQueryBuilder setBrand(String brand) {
    putParam("br", brand);
    return this;
  }

  public WeatherQueryBuilder setCategory(String category) {
    putParam("ca", category);
    return this;
  }

  public WeatherQueryBuilder setVariant(String variant) {
    putParam("va", variant);
    return this;
  }

  public WeatherQueryBuilder setCountryCode(String countryCode) {
    putParam("cc", countryCode);
    return this;
  }

  /**
   * Returns a copy of the parameters with each key prefixed by {@code prefix}.
   */
  public final Map<String, String> toPrefixedMap(String prefix) {
    Map<String, String> out = new HashMap<>();
    for (Map.Entry<String, String> e : params.entrySet()) {
      // For example, prefix "p1" and key "nm" give "p1nm"; the stored map itself is left
      // unchanged.
      String modifiedKey = prefix + e.getKey();
      out.put(modifiedKey, e.getValue());
    }
    return out;
  }

  /**
   * Formats stored parameters into string.
   */
  @Override
  public String toString() {
    // The stored map is passed as it is, so the order of entries comes from HashMap iteration.
    return QueryFormatter.format(params);
  }
}
