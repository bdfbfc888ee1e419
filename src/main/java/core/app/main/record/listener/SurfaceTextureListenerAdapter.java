package core.app.main.record.listener;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.cyrovia.md5.record.ks.Ks2RecordActivity;

/** Hands the KS2 screen's texture to its player once it is ready, and forgets it when it goes. */
public class SurfaceTextureListenerAdapter implements TextureView.SurfaceTextureListener {
    public final Ks2RecordActivity activity;

    public SurfaceTextureListenerAdapter(Ks2RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        activity.surface = new Surface(surfaceTexture);
        activity.init();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (activity.surface != null) {
            activity.surface.release();
        }
        activity.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
