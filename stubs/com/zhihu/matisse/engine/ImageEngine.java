// Stand-in for Matisse 0.5.x (com.zhihu.matisse.engine.ImageEngine): the image loader Matisse's own
// screen draws thumbnails with. The system picker the stand-in uses draws its own, so nothing is called.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
