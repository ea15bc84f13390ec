/*
 * Deprecated callback contract reporting a result string, an error string and a code.
 */
package unnamed;

@Deprecated
public interface DeprecatedListener {
  @Deprecated
  void onResult(String results);

  @Deprecated
  void onError(String error);

  @Deprecated
  int getCode();
}
