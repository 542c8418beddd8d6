/*
 * Callbacks the main activity offers: database updates, navigation clicks, playlist add and
 * remove, and opening song details.
 */
package com.sk.app.inteface;

import com.sk.app.model.Article;

public interface IMainActivity {

    void onNewArticlesAddedToDb();

    void onNavigationItemClicked(String aItem);

    void addArticleToPlaylist(Article aArticle);

    void removeArticleFromPlaylist(Article aArticle);

    void goToSongsDetailsFragment(Article aArticle);
}
