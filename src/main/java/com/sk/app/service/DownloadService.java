/*
 * Background intent service that pulls pages of articles for one category from the admin server
 * and stores the ones not seen before in the local database. onHandleIntent reads the category
 * from the intent's extras and then calls fetchNewsArticles for ten consecutive start offsets.
 * Each call issues a GET through Globals. Its success callback parses the "datalist" array,
 * inserts new articles through DBManager, and records the id of the newest article in
 * MainActivity's static latestArticleId. The category stays "0" only when the intent carries no
 * extras at all.
 */
package com.sk.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sk.app.Globals;
import com.sk.app.activity.MainActivity;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.model.Article;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {

    DBManager dbManager;
    /**
     * If a bundle exists but lacks the "categoryId" key, Bundle.getString returns null and the
     * text "null" ends up in the request URL.
     */
    String categoryId = "0";

    public DownloadService() {
        super("DownloadService");
    }

    public DownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dbManager = DBManager.getInstance(getApplicationContext());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
        }

        // fetch the first ten pages of ten articles each
        for (int count = 0; count < 10; count++) {
            // The value passed is an article offset, not a page number: for example, count 3 sends
            // start=30, and the last call sends start=90.
            fetchNewsArticles(count * 10, categoryId);
        }
    }


    /**
     * Builds the list URL from the start offset and the category, then leaves all parsing to the
     * callback. Returns the list that the success callback appends to, which only ever receives
     * articles that were newly inserted.
     */
    public ArrayList<Article> fetchNewsArticles(int count, String categoryId) {
        ArrayList<Article> articleArrayList = new ArrayList<>();
        ArrayList<Article> updatedArticleList = new ArrayList<>();
        String URL = Globals.ADMIN_SERVER + "/admin/api/articlelist.php?start=" + count + "&categoryId=" + "" + categoryId;
        HashMap<String, String> headers = new HashMap<String, String>();
        Globals g = new Globals(getApplicationContext());
        g.GET(URL, headers, new Globals.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // A null body, or a body that is exactly the word null wrapped in these line
                // breaks and tab, means there is no data and is dropped without parsing.
                if (result != null && !result.equals("" + "\r\n" + "null" + "\t\r\n")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArticleListArray = jsonObject.getJSONArray("datalist");
                        int k = 0;
                        Log.d("COUNT", "" + count);
                        if (jsonArticleListArray.length() > 0) {
                            Log.v("Compare latest article", "" + MainActivity.latestArticleId + "<" + Integer.parseInt(jsonArticleListArray.getJSONObject(0).getString("articleId")));
                            DBManager dbManager = DBManager.getInstance(getApplicationContext());
                            for (int i = 0; i < jsonArticleListArray.length(); i++) {
                                JSONObject obj = jsonArticleListArray.getJSONObject(i);
                                // Only the first page, the newest, holds the latest article.
                                if (count == 0 && i == 0) {
                                    MainActivity.latestArticleId = Integer.parseInt(obj.getString("articleId"));
                                }
                                Article a = new Article(obj);
                                // An article is stored only if no row with its id exists yet and
                                // its publish time is not the all-zero placeholder. Running the
                                // service again therefore skips rows already saved.
                                if (dbManager.getArticleById(a.getId()) == null && !a.getPublishTime().equals("0000-00-00 00:00:00")) {
                                    // Only inserts that return something other than -1 are counted
                                    // and added to the returned list.
                                    if (dbManager.insertArticle(a) != -1) {
                                        k++;
                                        articleArrayList.add(a);
                                        Log.e("ARTICLE123", "" + a.getName());
                                    }
                                }
                                Log.e("ARTICLE77", "" + a.getId());
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is both shown to the user as a short toast with the
                        // exception text and logged.
                        Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }

            @Override
            public void onFail(String result) {
                Log.e("FEtch", "ERRIR");
            }
        });

        return articleArrayList;
    }

}
