package app.imagesplit;

import mvp.IView;

/**
 * Split screen view; the presenter casts to it and calls showMsg on failure.
 */
public interface SplitView extends IView {
}
