package app.imagesplit;

import mvp.IModel;

import l6.Observable;

public interface SplitModel extends IModel {

    /**
     * Argument order is path, count, splitCount; the implementation passes them to splitImage in a
     * different order.
     */
    Observable split(String path, int count, int splitCount);
}
