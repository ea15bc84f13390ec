/*
 * Predicate deciding whether an ad request with the given options may proceed.
 */
package unnamed;

abstract interface RequestFilter
{
  public abstract boolean canRequest(AdRequestOptions options);
}
