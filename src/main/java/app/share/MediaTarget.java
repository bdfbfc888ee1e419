/*
 * Pairs a URL with a MIME type that defaults to the generic video wildcard.
 */
package app.share;

public class MediaTarget {
	public String url;
	public String mimeType="video/*";

	public MediaTarget(String url){
		this.url=url;
	}
}
