/*
 * Items expose an integer type code through a single getter.
 */
package app.tree3;

public interface TypedItem {
  public int getItemType();
}
