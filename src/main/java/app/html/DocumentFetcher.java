/*
 * Thin wrappers over Jsoup.parse, which treats the first argument as HTML text and the second as
 * the base URI.
 */
package app.html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class DocumentFetcher {
    public static Document fetchDocument(String url) {
        return Jsoup.parse(url, "");
    }
    public static Document fetchDocument(String url, String scheme) {
        return Jsoup.parse(url, scheme);
    }
}
