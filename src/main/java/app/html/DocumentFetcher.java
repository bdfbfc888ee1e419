package app.html;

import app.fetch.HtmlFetcher;

import org.jsoup.nodes.Document;

public abstract class DocumentFetcher {
    public static Document fetchDocument(String url) {
        // The one-argument form forwards an empty scheme.
        return HtmlFetcher.fetch(url, "");
    }
    public static Document fetchDocument(String url, String scheme) {
        return HtmlFetcher.fetch(url, scheme);
    }
}
