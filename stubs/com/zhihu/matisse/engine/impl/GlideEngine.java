// Stand-in for Matisse 0.5.x (com.zhihu.matisse.engine.impl.GlideEngine): the Glide image engine
// handed to SelectionCreator.imageEngine (unused by the system picker the stand-in opens).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
