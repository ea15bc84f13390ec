package unnamed;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Collects named string parameters for an item.
 */
public class ItemParamsBuilder {

  /**
   * Same rules as the query builder: a later value replaces an earlier one under the same key.
   */
  private Map<String, String> params = new HashMap<>();

  private final void putParam(String key, String value) {
    Preconditions.checkNotNull(key, "Name should be non-null");
    params.put(key, value);
  }

  public ItemParamsBuilder setId(String id) {
    putParam("id", id);
    return this;
  }

  public ItemParamsBuilder setName(String name) {
    putParam("nm", name);
    return this;
  }

  public ItemParamsBuilder setCreator(String creator) {
    putParam("cr", creator);
    return this;
  }

  /**
   * Kept as the string passed in, without parsing.
   */
  public ItemParamsBuilder setPageSize(String pageSize) {
    putParam("ps", pageSize);
    return this;
  }

  /**
   * Returns a copy of the parameters with each key prefixed by {@code prefix}.
   */
  public final Map<String, String> toPrefixedMap(String prefix) {
    // Builds a new map on each call. Prefix "p1" turns nm into p1nm.
    Map<String, String> out = new HashMap<>();
    for (Map.Entry<String, String> e : params.entrySet()) {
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
    return QueryFormatter.format(params);
  }
}
