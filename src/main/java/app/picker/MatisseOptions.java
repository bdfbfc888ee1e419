/*
 * Holds one shared, mutable set of media picker options together with their defaults. getInstance
 * resets the shared object before returning it, so each new picker setup starts from defaults and
 * wipes earlier settings. getDefault returns the same object untouched, for readers. The query
 * methods derive the media type and the selection mode from the fields.
 */
package app.picker;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.R;

import java.util.List;
import java.util.Set;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.engine.impl.GlideEngine;

@SuppressWarnings("all")
public final class MatisseOptions {

    public boolean hasMimeFilter;
    public Set<MimeType> mimeTypes;
    public boolean showSingleMediaType;
    public int themeId;
    public int requestedOrientation;
    public boolean countable;
    public int maxSelectable;
    public int maxOriginalSize;
    public List filters;
    public boolean capture;
    public int gridColumns;
    public ImageEngine imageEngine;
    public boolean autoHideToolbar;
    public int gridExpectedSize;
    public float thumbnailScale;
    public boolean showPreview;
    public int imageEngineIndex;
    public boolean originalEnable;
    public boolean originalMaxReached;
    public int spanCount;

    public MatisseOptions() {
    }

    public static MatisseOptions getInstance() {
        MatisseOptions options = MatisseOptions.getDefault();
        options.reset();
        return options;
    }

    public static MatisseOptions getDefault() {
        return InstanceHolder.get();
    }

    public boolean hasRequestedOrientation() {
        // reset stores -1 as the unset marker.
        return this.requestedOrientation != -1;
    }

    public boolean isGifOnly() {
        // Exact set equality: only a filter made of GIF alone counts.
        return this.hasMimeFilter && MimeType.ofGif().equals(this.mimeTypes);
    }

    public boolean isImageOnly() {
        // Subset test: true when every chosen type is an image type. hasMimeFilter is checked
        // first, so the null mimeTypes that reset leaves is never read.
        return this.hasMimeFilter && MimeType.ofImage().containsAll(this.mimeTypes);
    }

    public boolean isVideoOnly() {
        return this.hasMimeFilter && MimeType.ofVideo().containsAll(this.mimeTypes);
    }

    public final void reset() {
        this.mimeTypes = null;
        this.showSingleMediaType = true;
        this.hasMimeFilter = false;
        this.themeId = R.style.Matisse_Zhihu;
        this.requestedOrientation = -1;
        this.countable = false;
        this.maxSelectable = 1;
        this.gridExpectedSize = 0;
        this.spanCount = 0;
        this.filters = null;
        this.capture = false;
        this.gridColumns = 3;
        this.imageEngineIndex = 0;
        this.thumbnailScale = 0.5F;
        this.imageEngine = new GlideEngine();
        this.autoHideToolbar = true;
        this.originalEnable = false;
        this.originalMaxReached = false;
        // Integer.MAX_VALUE sets no practical cap on original size.
        this.maxOriginalSize = Integer.MAX_VALUE;
        this.showPreview = true;
    }

    public boolean isSingleSelectionMode() {
        // && binds tighter than ||: with countable false, maxSelectable 9 and both grid values
        // equal to 1, this still returns true.
        return !this.countable && (this.maxSelectable == 1 || this.gridExpectedSize == 1 && this.spanCount == 1);
    }

    public abstract static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM does once and thread-safely.
         */
        public static final MatisseOptions INSTANCE = new MatisseOptions();

        public static MatisseOptions get() {
            return INSTANCE;
        }
    }
}
