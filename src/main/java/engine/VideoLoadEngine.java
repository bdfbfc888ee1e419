package engine;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine the pickers of videos and mixed media hand to the media picker.
 */
public class VideoLoadEngine implements ImageEngine {
}
