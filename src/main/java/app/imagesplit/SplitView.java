/*
 * Marks the view that receives split results; declares no members of its own.
 */
package app.imagesplit;

import app.mvp.BaseView;

public interface SplitView extends BaseView {
}
