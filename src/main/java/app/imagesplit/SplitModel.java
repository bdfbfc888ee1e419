/*
 * Declares the model call that splits an image into tiles as an Observable.
 */
package app.imagesplit;

import app.mvp.BaseModel;

import io.reactivex.Observable;

public interface SplitModel extends BaseModel {

    Observable split(String path, int count, int splitCount);
}
