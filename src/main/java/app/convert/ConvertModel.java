package app.convert;

import l6.k_2;

import app.mvp.BaseModel;

public interface ConvertModel extends BaseModel {

    k_2 executeAsync();

    /**
     * FfmpegConvertModel stores the command in history and always returns 0.
     */
    int executeCommand(String str);
}
