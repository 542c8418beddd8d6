/*
 * Callback that reports an ObservableScrollView's new and previous scroll offsets.
 */
package com.sk.app.helper;

import com.sk.app.observablelib.ObservableScrollView;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
