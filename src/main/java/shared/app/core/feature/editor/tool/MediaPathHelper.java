package shared.app.core.feature.editor.tool;

import media.FileUtils;

/**
 * Output paths of the one-key, filter and recording screens.
 */
public class MediaPathHelper {

    public static String newVideoPath() {
        return FileUtils.newVideoPath();
    }

    public static String newOutputPath() {
        return FileUtils.newVideoPath();
    }

    public static String createVideoOutputPath() {
        return FileUtils.newVideoPath();
    }

    /** An output path with the extension (a video path when the extension is empty). */
    public static String createOutputPath(String ext) {
        return ext == null || ext.isEmpty() ? FileUtils.newVideoPath() : FileUtils.outputPathFor(null, ext);
    }

    /** Extension of a path, without the dot. */
    public static String getExtension(String path) {
        return app.util.FileTypeUtils.getFileExtension(path);
    }
}
