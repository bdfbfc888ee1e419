/*
 * Serves as the sink for ApiClient's HTTP logging interceptor, which passes it each formatted
 * line.
 */
package app.network;

import okhttp3.logging.HttpLoggingInterceptor;

import strings.StringLookup;

public class LogPrinter implements HttpLoggingInterceptor.Logger {

    public static final String lookupValue = StringLookup.lookup("", "");

    @Override
    public void log(String message) {
        // Log output is discarded.
    }
}
