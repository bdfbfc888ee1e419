/*
 * Wraps a single title string, set at construction and read through a getter.
 */
package app.model3;

public class TitleHolder {
  public String title;

  public TitleHolder(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }
}
