/*
 * Callback that receives both the new and the previous scroll offsets of an ObservableScrollView.
 */
package com.sk.app.observablelib;

public interface
ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                                    int x, int y, int oldx, int oldy);

}
