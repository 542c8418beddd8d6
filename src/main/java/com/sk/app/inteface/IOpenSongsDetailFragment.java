/*
 * Single callback asking for the song-details screen for an article.
 */
package com.sk.app.inteface;

import com.sk.app.model.Article;

public interface IOpenSongsDetailFragment {

    void goToSongsDetailsFragment(Article aArticle);

}
