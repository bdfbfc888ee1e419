package app.video.core.record.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.cyrovia.md5.record.ks.BanyunRecordActivity;

/** Hands the repost screen's texture to its player once it is ready, and forgets it when it goes. */
public class RecordSurfaceListener implements TextureView.SurfaceTextureListener {
    public final BanyunRecordActivity activity;

    public RecordSurfaceListener(BanyunRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        BanyunRecordActivity.setSurface(activity, new Surface(surfaceTexture));
        BanyunRecordActivity.initPlayer(activity);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (activity.surface != null) {
            activity.surface.release();
        }
        BanyunRecordActivity.setSurface(activity, null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
