// Stand-in for lib_screen (com.yanbo.lib_screen): the answer to a control action sent to a renderer,
// called on the main thread.
package com.yanbo.lib_screen.callback;

public interface ControlCallback {
    void onSuccess();

    void onError(int code, String message);
}
