/*
 * A VideoView that reads the video's pixel size from media metadata when a URI is set, and uses it
 * in onMeasure to choose its own height. Landscape and square videos are scaled to the offered
 * width by their aspect ratio. Portrait videos take the full size they are offered. While the size
 * is unknown, the default 1x1 values leave VideoView's own measurement in place.
 */
package com.cyrovia.md5.app.videoeditor.cut;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import r5.StringDecoder;

public class ZVideoView extends VideoView {

    /**
     * 控件实际测量宽高
     */
    public int measuredWidth = 480;
    /**
     * Last size chosen in onMeasure; the 480 defaults are only seen before the first measure pass.
     */
    public int measuredHeight = 480;

    /**
     * 视频实际宽高
     */
    public int videoWidth = 1;
    /**
     * 1x1 marks an unknown size; setVideoURI restores it when metadata cannot be parsed.
     */
    public int videoHeight = 1;


    public ZVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the parent's measurement first, so the 1x1 case below keeps VideoView's own result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.getDefaultSize(0, widthMeasureSpec);
        int height = View.getDefaultSize(0, heightMeasureSpec);
        // Portrait videos take the full offered box. Otherwise height follows the ratio: a
        // 1920x1080 video measured at width 1080 gets height 1080 * 1080 / 1920 = 607.
        if (videoHeight > videoWidth) {
            measuredWidth = width;
            measuredHeight = height;
        } else {
            measuredWidth = width;
            float scale = (float) videoHeight / (float) videoWidth;
            measuredHeight = (int) (measuredWidth * scale);
        }
        if (videoHeight == 1 && videoWidth == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // URIs with the decoded scheme are read through the context; any other URI is opened
            // from its path.
            if (StringDecoder.decode("", "").equals(uri.getScheme())) {
                mediaMetadataRetriever.setDataSource(getContext(), uri);
            } else {
                mediaMetadataRetriever.setDataSource(uri.getPath());
            }
            String mHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String mWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            try {
                // Integer.parseInt also throws NumberFormatException on a missing (null) value, so
                // absent metadata falls back to 1x1 as well.
                videoHeight = Integer.parseInt(mHeight);
                videoWidth = Integer.parseInt(mWidth);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                videoHeight = 1;
                videoWidth = 1;
            }
        } catch (Exception ex) {
            // Other failures, such as an unreadable source, only print, leaving the previous size
            // values unchanged.
            ex.printStackTrace();
        } finally {
            try {
                // Release runs even after a failure; an error while releasing is ignored.
                mediaMetadataRetriever.release();
            } catch (Exception ex) {
            }
        }
    }
    public int getVideoRealWidth() {
        return videoWidth;
    }

    public int getVideoRealHeight() {
        return videoHeight;
    }
}
