package com.sk.app.constants;

import com.sk.app.model.Article;

import java.util.ArrayList;

/**
 * State shared by the screens and the player: the playlist, the feed and the feed's position.
 */
public class Constants {

    /**
     * The playlist, in play order. PlayerService plays from this very list.
     */
    public static ArrayList<Article> playerList = new ArrayList<>();

    /**
     * The articles the feed shows.
     */
    public static ArrayList<Article> articleList;

    /**
     * The feed row tapped last, to which the feed scrolls when it is shown again.
     */
    public static int SELECTED_ITEM_POSITION = 0;

    /**
     * Set when the last article of the playlist has finished.
     */
    public static boolean shouldNotAddArticles = false;
}
