package motion;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Makes a motion photo: the JPEG cover with an XMP packet that names the video appended after it,
 * and the MP4 written right after the image data, as gallery apps read them.
 */
public class MotionPhotoMerger {

    private static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0";

    /**
     * @param presentationUs the frame of the video the cover shows, in microseconds
     * @param containerFormat true: the Container directory (MotionPhoto 1) as well as the older
     *                        MicroVideo tags; false: the MicroVideo tags alone
     * @return false when the cover is no JPEG or a stream cannot be read or written
     */
    public static boolean merge(Context context, Uri image, Uri video, long presentationUs, Uri output,
                                boolean containerFormat) {
        ContentResolver resolver = context.getContentResolver();
        try {
            byte[] jpeg = readAll(resolver.openInputStream(image));
            byte[] mp4 = readAll(resolver.openInputStream(video));
            if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                return false;
            }
            byte[] xmp = (XMP_HEADER + xmp(mp4.length, presentationUs, containerFormat))
                    .getBytes(StandardCharsets.UTF_8);
            int length = xmp.length + 2;
            try (OutputStream out = resolver.openOutputStream(output)) {
                out.write(jpeg, 0, 2);
                out.write(new byte[]{(byte) 0xff, (byte) 0xe1, (byte) (length >> 8), (byte) length});
                out.write(xmp);
                out.write(jpeg, 2, jpeg.length - 2);
                out.write(mp4);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String xmp(int videoLength, long presentationUs, boolean containerFormat) {
        StringBuilder sb = new StringBuilder()
                .append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">")
                .append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">")
                .append("<rdf:Description rdf:about=\"\"")
                .append(" xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\"")
                .append(" GCamera:MicroVideo=\"1\" GCamera:MicroVideoVersion=\"1\"")
                .append(" GCamera:MicroVideoOffset=\"").append(videoLength).append('"')
                .append(" GCamera:MicroVideoPresentationTimestampUs=\"").append(presentationUs).append('"');
        if (!containerFormat) {
            return sb.append("/></rdf:RDF></x:xmpmeta>").toString();
        }
        return sb.append(" xmlns:Container=\"http://ns.google.com/photos/1.0/container/\"")
                .append(" xmlns:Item=\"http://ns.google.com/photos/1.0/container/item/\"")
                .append(" GCamera:MotionPhoto=\"1\" GCamera:MotionPhotoVersion=\"1\"")
                .append(" GCamera:MotionPhotoPresentationTimestampUs=\"").append(presentationUs).append("\">")
                .append("<Container:Directory><rdf:Seq>")
                .append("<rdf:li rdf:parseType=\"Resource\"><Container:Item Item:Mime=\"image/jpeg\" Item:Semantic=\"Primary\"/></rdf:li>")
                .append("<rdf:li rdf:parseType=\"Resource\"><Container:Item Item:Mime=\"video/mp4\" Item:Semantic=\"MotionPhoto\" Item:Length=\"")
                .append(videoLength).append("\"/></rdf:li>")
                .append("</rdf:Seq></Container:Directory></rdf:Description></rdf:RDF></x:xmpmeta>")
                .toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
