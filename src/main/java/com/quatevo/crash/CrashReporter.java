/*
 * Once installed, catches uncaught exceptions on any thread and records the stack trace through
 * CrashLog. It then hands the crash to the handler that was in place before, or ends the process.
 * Helpers build a JSON report from device build fields and key-value pairs, and postReport sends
 * it to a URL over HTTP. The static initializer fills encodedStrings first. The JSON keys, header
 * names and values, and request method used by addDeviceInfo and postReport come from that table,
 * so its indices must match what those methods read.
 */
package com.quatevo.crash;

import android.os.Build;

import com.quatevo.util.codec.ByteDecoder;

import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public final class CrashReporter implements UncaughtExceptionHandler {
	
	static {
		initEncodedStrings();
	}
	
	/**
	 * Entries 0 to 5 are the keys used in addDeviceInfo, 6 to 9 are two header name and value
	 * pairs, and 10 is the request method.
	 */
	private static String[] encodedStrings;
	/**
	 * The handler that was in place when install ran; null if install was never called or no
	 * handler existed.
	 */
	static private UncaughtExceptionHandler defaultHandler;	
	/**
	 * Returns 0 only when the server answers HTTP 200, and 1 for any other status or any
	 * exception; failures are not reported further, and both timeouts are 10 seconds.
	 */
	static public int postReport(final String url, final JSONObject crashData) {
		int responseCode = 1;
		try {
			// Create connection.
			final HttpURLConnection urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty(encodedStrings[6], encodedStrings[7]);
			urlConnection.setRequestProperty(encodedStrings[8], encodedStrings[9]);
			urlConnection.setRequestMethod(encodedStrings[10]);
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.connect();
			// Write out JSON data.
			final DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());
			output.writeBytes(crashData.toString());
			output.flush();
			output.close();
			// Complete and close.
			urlConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				responseCode = 0;
			}
			// Skipped when an exception is thrown earlier in the block.
			urlConnection.disconnect();
		} catch (Exception e) {
		}
		return responseCode;
	}

	static public String generateUuid() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Turns encoded into bytes with ByteDecoder, then XORs each byte with the key characters in
	 * turn, wrapping round; with a three-character key, bytes 0, 1, 2 and 3 use key characters 0,
	 * 1, 2 and 0.
	 */
	private static String decodeXor(String encoded, String key) {
        byte[] decoded = ByteDecoder.decode(encoded);
        StringBuilder out = new StringBuilder();
        char[] k = key.toCharArray();
        int i = 0;
        for (byte b : decoded) {
            out.append((char) (b ^ k[i % k.length]));
            i++;
        }
        return out.toString();
    }

    // Add device information to JSON data.
    static public JSONObject addDeviceInfo(final JSONObject data) {
		// Mutates and returns the same object; a null input returns null, and any exception from
		// put also returns null.
		JSONObject json = data;
		try {
			if (null != json) {
				json.put(encodedStrings[0], Build.VERSION.RELEASE);
				json.put(encodedStrings[1], Build.VERSION.SDK_INT);
				json.put(encodedStrings[2], Build.MANUFACTURER);
				json.put(encodedStrings[3], Build.MODEL);
				json.put(encodedStrings[4], Build.DEVICE);
				json.put(encodedStrings[5], Build.BRAND);
			}
		} catch (Exception ex) {
			json = null;
		}
		return json;
	}
	
	/**
	 * A null data creates a new object; returns null if put throws, for example for a null key.
	 */
	static public JSONObject putInt(final JSONObject data, final String key, final int value) {
		JSONObject json = data;
		try {
			if (null == json) {
				json = new JSONObject();
			}
			json.put(key, value);
		} catch (Exception ex) {
			json = null;
		}
		return json;
	}
	
	/**
	 * A null data creates a new object; with Android's org.json a null value removes the key
	 * instead of storing it.
	 */
	static public JSONObject putString(final JSONObject data, final String key, final String value) {
		JSONObject json = data;
		try {
			if (null == json) {
				json = new JSONObject();
			}

			json.put(key, value);
		} catch (Exception ex) {
			json = null;
		}
		return json;
	}

	/**
	 * Returns null instead of throwing, for example when data is null.
	 */
	static public String toJsonString(final JSONObject data) {
		String jsonAsString = null;
		try {
			jsonAsString = data.toString();
		} catch (Exception ex) {
		}
		return jsonAsString;
	}
	
	/**
	 * Saves the current default handler before replacing it, so uncaughtException can chain to it.
	 */
	static public void install() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
	}
	
	/**
	 * Starts a new thread running CrashReportTask and returns at once; a failure to start the
	 * thread is ignored.
	 */
	static public void sendInBackground() {
		try {
			final Thread t = new Thread(new CrashReportTask());
			t.start();
		} catch (Exception ex) {
		}
	}
	
	static private void initEncodedStrings() {
		encodedStrings = new String[12];
		encodedStrings[0] = decodeXor("", "");
		encodedStrings[1] = decodeXor("", "");
		encodedStrings[2] = decodeXor("", "");
		encodedStrings[3] = decodeXor("", "");
		encodedStrings[4] = decodeXor("", "");
		encodedStrings[5] = decodeXor("", "");
		encodedStrings[6] = decodeXor("", "");
		encodedStrings[7] = decodeXor("", "");
		encodedStrings[8] = decodeXor("", "");
		encodedStrings[9] = decodeXor("", "");
		encodedStrings[10] = decodeXor("", "");
		encodedStrings[11] = decodeXor("", "");
	}

	@Override
	public final void uncaughtException(final Thread t, final Throwable e) {
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		final String stackTrace = stringWriter.toString();
		CrashLog.record(stackTrace);
		if (null != defaultHandler) {
			defaultHandler.uncaughtException(t, e);
		}
		else {
			// Without a previous handler the process exits with status -1 right after recording.
			System.exit(-1);
		}
	}
	

}
