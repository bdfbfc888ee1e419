/*
 * Static helpers that move bytes and text between streams. copyStream holds the core loop, and
 * copyCount, readAllBytes, readBytes, readFileBytes and copy are layered on it. The write helpers
 * silently skip null text or arrays, and text written without a charset name uses the platform
 * default encoding. readString rebuilds text line by line, and LINE_SEPARATOR is worked out once
 * when the class loads.
 */
package app.codec;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class StreamUtils {
    public static final String LINE_SEPARATOR;

    /**
     * Copies the stream's data to the output stream.
     *
     * @param in  the input stream to copy from
     * @param out the output stream to copy to
     * @return the number of bytes copied, or -1 if it exceeds {@link Integer#MAX_VALUE}
     */
    public static int copyCount(InputStream in, OutputStream out)
            throws IOException {
        long size = copyStream(in, out);
        // Guards the narrowing cast: a copy longer than Integer.MAX_VALUE bytes reports -1 instead
        // of a wrapped count, although every byte has still been written to out.
        if (size > Integer.MAX_VALUE)
            return -1;
        return (int) size;
    }

    /**
     * Copies the stream's data to the output stream.
     *
     * @param in  the input stream to copy from
     * @param out the output stream to copy to
     * @return the number of bytes copied
     */
    public static long copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[4 * 1024];
        long byteCount = 0;
        int bytesRead;
        // read returns -1 only at end of stream, and a short read writes only bytesRead bytes, so
        // stale data left in the buffer is never copied.
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
            byteCount += bytesRead;
        }
        return byteCount;
    }

    public static byte[] readFileBytes(File file)
            throws IOException {
        // The stream is opened here and closed in finally, so the file handle is released even
        // when reading throws.
        InputStream inputStream = new FileInputStream(file);
        try {
            return readBytes(inputStream);
        } finally {
            inputStream.close();
        }
    }

    public static byte[] readBytes(InputStream inputStream)
            throws IOException {
        return readAllBytes(inputStream);
    }

    public static String readString(InputStream inputStream)
            throws IOException {
        if (inputStream == null) {
            throw new IllegalArgumentException("Inputstream was null");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine strips \n, \r or \r\n, so every line, the last included, ends with the
            // system separator: "a\r\nb" becomes "a" + sep + "b" + sep. Decoding uses the platform
            // default charset.
            stringBuilder.append(line).append(System.getProperty("line." + "separator"));
        }
        // An empty stream yields the empty string, not null.
        String joined = "";
        if (stringBuilder.length() > 0) {
            joined = stringBuilder.toString();
        }
        return joined;
    }

    public static byte[] readAllBytes(InputStream inputStream)
            throws IOException {
        OutputStream baos = new ByteArrayOutputStream();
        // The returned count is discarded, so a -1 overflow result has no effect here; the buffer
        // already holds what was copied.
        StreamUtils.copyCount(inputStream, baos);

        return ((ByteArrayOutputStream) baos).toByteArray();
    }

    public static void writeString(String text, OutputStream outputStream)
            throws IOException {
        if (text != null)
            outputStream.write(text.getBytes());
    }

    public static void writeStringWithCharset(String text,
                                              OutputStream outputStream,
                                              String charsetName)
            throws IOException {
        if (text != null) {
            if (charsetName == null) {
                writeString(text, outputStream);
            } else {
                outputStream.write(text.getBytes(charsetName));
            }
        }
    }

    public static void writeBytes(byte[] bytes,
                                  OutputStream outputStream)
            throws IOException {
        if (bytes != null)
            outputStream.write(bytes);
    }

    public static void writeBytesTo(OutputStream outputStream, byte[] bytes)
            throws IOException {
        writeBytes(bytes, outputStream);
    }

    public static void writeUtf8(OutputStream outputStream, String text)
            throws IOException {
        writeStringWithCharset(text, outputStream, "UTF-8");
    }

    /**
     * Copies in to out and closes both; false when the copy fails.
     */
    public static boolean copy(InputStream in, OutputStream out) {
        // try-with-resources closes both streams whether the copy succeeds or throws, and an
        // exception from close is also caught, printed and reported as false.
        try (InputStream input = in; OutputStream output = out) {
            copyStream(input, output);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static {
        // println writes the line.separator property, so LINE_SEPARATOR equals the separator that
        // readString appends; the capacity of 4 only sizes the writer.
        StringWriter stringWriter = new StringWriter(4);
        PrintWriter printWriter = new PrintWriter(stringWriter);
        printWriter.println();
        LINE_SEPARATOR = stringWriter.toString();
    }
}
