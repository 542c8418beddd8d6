/*
 * Callbacks a home screen receives when articles arrive, retrieval fails, or latest articles are
 * added.
 */
package com.sk.app.inteface;

import com.sk.app.model.Article;

import java.util.ArrayList;

public interface IHomeFragment {

    void onNewArticlesAdded(ArrayList<Article> aUniqueArticles);

    void onFailedToRetrieveData(String aMessage);

    void onLatestArticlesAdded(int aCode);
}
