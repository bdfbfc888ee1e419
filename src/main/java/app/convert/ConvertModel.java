/*
 * Model contract: record a command in history and load the history list.
 */
package app.convert;

import io.reactivex.Observable;

import app.mvp.BaseModel;

public interface ConvertModel extends BaseModel {

    Observable executeAsync();

    int executeCommand(String str);
}
