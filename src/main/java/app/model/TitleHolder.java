/*
 * Holds one title string, set by the constructor and publicly mutable.
 */
package app.model;

public class TitleHolder {

	public TitleHolder(String title)
	{
		this.title = title;
	}
	public String title;

}
