package app.evviria;

import java.io.File;

import app.mvp.BaseModel;

/**
 * The ways the MD5 screen changes a file in place: by the chosen plan, by rewriting the video's
 * header times, or by marking an image's EXIF data.
 */
public interface EvviRiaModel extends BaseModel {

    /** Rewrites the mp4 header times: 1 when rewritten, 0 when the file is no mp4, -1 on failure. */
    int rewriteTag(File file);

    boolean modifyByPlan(File file);

    boolean markFileExif(File file);
}
