package com.cyrovia.secret.utils;

import android.content.Context;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads and writes the info record of a JPEG image: the text kept in its EXIF ImageDescription.
 */
public class MetaUtil {

    /** The info text of the image, or "" when it has none or cannot be read. */
    public static String parseInfo(File file) {
        try {
            if (file == null || !file.isFile()) {
                return "";
            }
            ImageMetadata metadata = Imaging.getMetadata(file);
            if (metadata instanceof JpegImageMetadata) {
                TiffField field = ((JpegImageMetadata) metadata).findEXIFValueWithExactMatch(TiffTagConstants.TIFF_TAG_IMAGE_DESCRIPTION);
                if (field != null) {
                    return field.getStringValue().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Writes the info text into the image's EXIF, keeping its other tags and its picture data. */
    public void changeExifMetadata(Context context, File file, String info) throws IOException, ImageReadException, ImageWriteException {
        TiffOutputSet outputSet = null;
        ImageMetadata metadata = Imaging.getMetadata(file);
        if (metadata instanceof JpegImageMetadata) {
            TiffImageMetadata exif = ((JpegImageMetadata) metadata).getExif();
            if (exif != null) {
                outputSet = exif.getOutputSet();
            }
        }
        if (outputSet == null) {
            outputSet = new TiffOutputSet();
        }
        TiffOutputDirectory root = outputSet.getOrCreateRootDirectory();
        root.removeField(TiffTagConstants.TIFF_TAG_IMAGE_DESCRIPTION);
        root.add(TiffTagConstants.TIFF_TAG_IMAGE_DESCRIPTION, info);

        // The new image is made in memory first, so a failed rewrite leaves the file as it was.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExifRewriter().updateExifMetadataLossless(file, out, outputSet);
        try (OutputStream os = new FileOutputStream(file)) {
            out.writeTo(os);
        }
    }
}
