/*
 * Notifies a listener that swipe-list or player-list data has changed.
 */
package com.sk.app.inteface;

public interface IPlayerDataChanged {

    void onSwipeListDataChanged();

    void onPlayerListDataChanged();
}
