/*
 * Receives the background transparency and blur settings that BlurEventHandler parses.
 */
package unnamed;

public abstract interface BlurListener
{
  public abstract void setTransparentBackground(boolean transparentBackground);
  public abstract void setBlur(boolean blur, float blurRadius);
}
