/*
 * Image helpers. They build Glide requests that add extra headers for some URLs, fetch an image
 * into Glide's disk cache and return that file, read image dimensions without decoding pixels, and
 * draw a GradientDrawable into a PNG file.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import app.App;
import strings.StringLookup;

public abstract class ImageUtils {

    /**
     * Returns null for null or empty input. URLs that pass both looked-up tests get three headers,
     * the first one carrying the URL itself as its value. All other URLs get a plain GlideUrl with
     * no extra headers.
     */
    public static GlideUrl toGlideUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith(StringLookup.lookup("", "")) &&
                url.contains(StringLookup.lookup("","")
                )) {
            return new GlideUrl(url,
                    new LazyHeaders.Builder()
                            .addHeader(StringLookup.lookup("", ""), url)
                            .addHeader(StringLookup.lookup("", ""), StringLookup.lookup("", ""))
                            .addHeader(StringLookup.lookup("", ""), StringLookup.lookup("",""))
                            .build());
        }
        return new GlideUrl(url);
    }

    public static File downloadImageFile(String url) {
        try {
            Future future;
            // Only URLs containing the looked-up text go through toGlideUrl to pick up headers;
            // the rest load the raw string.
            if (url.contains(StringLookup.lookup("", ""))) {
                 GlideUrl glideUrl = ImageUtils.toGlideUrl(url);
                future = Glide.with(App.context)
                        .downloadOnly()
                        .load(glideUrl)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            } else {
                future = Glide.with(App.context)
                        .downloadOnly()
                        .load(url)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
            // get blocks until Glide finishes, so this must not run on the main thread. Any
            // failure, including an interrupt, returns null.
            File imageFile = (File) future.get();
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static Point readImageSize(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decoder read only the header and fill outWidth and
        // outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        try {
            InputStream inputStream = App.context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            // If the stream cannot be decoded, outWidth and outHeight are -1, so the point is (-1,
            // -1). Only a missing file gives (0, 0).
            Point point = new Point(options.outWidth, options.outHeight);
            return point;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new Point(0, 0);
    }


    public static Point readImageBounds(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same bounds-only decode, but from a path; an unreadable or missing file gives (-1, -1)
        // here.
        BitmapFactory.decodeFile(filePath, options);
        Point point = new Point(options.outWidth, options.outHeight);
        return point;
    }

    /**
     * width and height must be positive for createBitmap. The drawable is stretched to fill
     * exactly that area before drawing.
     */
    public static void saveDrawableAsPng(GradientDrawable drawable, String filePath, int width, int height) {
        // 创建与 GradientDrawable 大小相同的空白 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建一个 Canvas 对象，并将空白 Bitmap 与之关联
        Canvas canvas = new Canvas(bitmap);

        // 将 GradientDrawable 绘制到空白 Bitmap 上
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // 保存 Bitmap 到本地文件
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // The quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 释放资源
            bitmap.recycle();
        }
    }

}
