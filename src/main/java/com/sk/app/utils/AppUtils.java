/*
 * Helpers for a news app: two methods fetch articles from the admin server through Globals.GET,
 * store them with DBManager and record the newest article ID in MainActivity.latestArticleId, and
 * two others download audio into a size-capped external folder and a share image behind a progress
 * dialog. Static helpers also look up positions in Constants.playerList, turn a publish timestamp
 * into relative-age text or day, hour and minute parts, and map category labels to CategoryEnums
 * values. Network results come back through callbacks, so fetchArticleById blocks on a latch,
 * while fetchNewsArticles and downloadImage return before their work completes. Context, the last
 * parsed article, the image download queue, its dialog and the saved image path are held per
 * AppUtils object.
 */
package com.sk.app.utils;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cysanor.CategoryEnums;
import com.sk.app.Globals;
import com.sk.app.R;
import com.sk.app.activity.MainActivity;
import com.sk.app.constants.Constants;
import com.sk.app.dbhelper.DBManager;
import com.sk.app.inteface.IHomeFragment;
import com.sk.app.model.Article;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    Context context;
    /**
     * Set by fetchArticleById's callback to each parsed article in turn, so after a response it
     * holds the last element of the array; the method returns this field.
     */
    Article article;
    /**
     * Created on the first downloadImage call and reused by later calls on the same AppUtils.
     */
    ThinDownloadManager downloadManager;

    /**
     * Progress dialog of the latest downloadImage call; that call's listener dismisses it when the
     * download completes or fails.
     */
    Dialog dlog;
    /**
     * Filled by downloadImage's completion listener with the saved image's absolute path, or ""
     * when the file is not found afterwards.
     */
    String uri = "";

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Waits for the server's answer, which arrives on the main thread, so it is called from a
     * worker thread.
     */
    public Article fetchArticleById(String id) {
        String url = Globals.ADMIN_SERVER + "/admin/api/getarticle.php?articleId=" + id;
        HashMap<String, String> headers = new HashMap<>();
        Globals globals = new Globals(context);
        // One count only: onSuccess and onFail each count it down, so the await below returns
        // after either outcome.
        final CountDownLatch answered = new CountDownLatch(1);
        globals.GET(url, headers, new Globals.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        DBManager manager;
                        // A null body or a body equal to the server's exact null marker skips
                        // parsing but still reaches countDown.
                        if (result != null && !result.equals("\r\nnull\t\r\n")) {
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(result);
                                Log.d("JSON DATA", jsonArray.toString());
                                JSONObject jsonObject;
                                if (jsonArray.length() > 0) {
                                    Log.v("Compare latest article", MainActivity.latestArticleId + "<" + Integer.parseInt(jsonArray.getJSONObject(0).getString("articleId")));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);

                                        // The first element's articleId becomes
                                        // MainActivity.latestArticleId, so the order the server
                                        // sends decides which ID that is.
                                        if (i == 0)
                                            MainActivity.latestArticleId = Integer.parseInt(jsonObject.getString("articleId"));

                                        // Every element is inserted into the database; the field
                                        // ends up holding the last one.
                                        article = new Article(jsonObject);
                                        manager = DBManager.getInstance(context);
                                        manager.insertArticle(article);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body shows a toast and falls through to countDown,
                                // so the waiting thread still resumes.
                                Toast.makeText(context, "No more articles", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();

                            }
                        }
                        answered.countDown();
                    }

                    @Override
                    public void onFail(String result) {

                        Log.e("FEtch", "ERRIR");
                        answered.countDown();
                    }
                }
        );
        try {
            // Interruption is only logged; the method then returns whatever the article field
            // holds.
            answered.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return article;
    }


    /**
     * Requests one page from articlelist.php and returns a list that the callback fills only after
     * the request ends, so callers get results through iHomeFragment rather than from the return
     * value.
     */
    public ArrayList<Article> fetchNewsArticles(int start, String category, IHomeFragment iHomeFragment) {
        ArrayList<Article> lastestArticles = new ArrayList<>();

        String url = Globals.ADMIN_SERVER + "/admin/api/articlelist.php?start=" + start + "&category=" + category;
        Log.e("URL", "" + url);
        HashMap<String, String> headers = new HashMap<>();
        Globals globals = new Globals(context);


        globals.GET(url, headers, new Globals.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // The null marker ends processing with no listener call; an empty datalist
                        // below does the same.
                        if (!result.equals("\r\nnull\t\r\n")) {


                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray dataList = jsonObject.getJSONArray("datalist");
                            JSONObject object;
                            if (dataList.length() > 0) {

                                Log.v("Compare latest article", MainActivity.latestArticleId + "<" + Integer.parseInt(dataList.getJSONObject(0).getString("articleId")));

                                DBManager db = DBManager.getInstance(context);
                                for (int i = 0; i < dataList.length(); i++) {
                                    object = dataList.getJSONObject(i);

                                    if (i == 0)
                                        MainActivity.latestArticleId = Integer.parseInt(object.getString("articleId"));

                                    Article article = new Article(object);
                                    // An article is kept only if its ID is not yet in the
                                    // database, its publish time is not the all-zero placeholder,
                                    // and insertArticle returns a row ID other than -1.
                                    Article a = db.getArticleById(article.getId());
                                    if (a == null) {
                                        if (!article.getPublishTime().equals("0000-00-00 00:00:00")) {
                                            long id = db.insertArticle(article);
                                            if (id != -1) {
                                                lastestArticles.add(article);
                                            }
                                        }
                                    }

                                }
                                // start == 1 marks the first page: the listener gets only the
                                // count of new articles; for any other start it gets the list
                                // itself.
                                if (start == 1) {
                                    iHomeFragment.onLatestArticlesAdded(lastestArticles.size());
                                } else {
                                    iHomeFragment.onNewArticlesAdded(lastestArticles);
                                }

                            }
                        }

                    } catch (JSONException e) {
                        // A JSON error reaches the listener as the exception's text, alongside a
                        // toast.
                        iHomeFragment.onFailedToRetrieveData(e.toString());
                        Toast.makeText(context, "No more articles", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String result) {

                // Request failure is forwarded to the listener with the text the callback
                // received.
                iHomeFragment.onFailedToRetrieveData(result);
                Log.e("FEtch", "ERRIR");
            }
        });
        return lastestArticles;
    }

    /**
     * Queues each article's audio URL with the system DownloadManager into NewsApp/ on external
     * storage, over Wi-Fi or mobile, not roaming, with no notification; nothing happens when
     * WRITE_EXTERNAL_STORAGE is denied.
     */
    public static void downloadAudioList(Context context, ArrayList<Article>
            playerList) {
        int res;
        PackageManager pm = context.getPackageManager();
        res = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());

        if (res != PackageManager.PERMISSION_DENIED) {

            String dirType = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "NewsApp/";

            File folder = new File(dirType);
            if (!folder.exists()) {
                folder.mkdir();
            }
            for (Article a : playerList) {
                String url = a.getUrl();
                // The size is read again before each article, in whole megabytes from folderSize,
                // and the limit of 150 is in those units.
                float folderSize = folderSize(folder);
                Log.e("File Size", "xx" + folderSize);
                if (folderSize < 150) {
                    File file = null;
                    // The name runs from after the last "/" to before the last ".", so
                    // ".../clip.mp3" gives "clip"; ".../clip", with no extension, gives "clip" too.
                    String fileName = url.substring(url.lastIndexOf("/") + 1).replaceFirst("\\.[^.]*$", "");
                    try {
                        // Recreates the folder when an earlier iteration has deleted it.
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                        file = new File(folder.getAbsolutePath() + "/" + fileName + ".mp3");

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // An .mp3 already present under the same name is not queued again.
                    if (file.exists() == false) {
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri downloadUri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                                DownloadManager.Request.NETWORK_MOBILE)
                                .setAllowedOverRoaming(false)
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        Uri uri = Uri.fromFile(file);
                        request.setDestinationUri(uri);
                        Log.e("DownloadRequest", "" + url);
                        downloadManager.enqueue(request);
                    }
                } else {
                    // Over the limit the folder is cleared, files first, and the next article
                    // starts a new one.
                    deleteFolder(folder);
                }
            }

        }
    }

    /**
     * Depth-first: children are removed before their folder, as File.delete fails on a non-empty
     * directory; for a plain file listFiles gives null and the file itself is deleted.
     */
    private static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    //Method get total size of a folder in megabytes
    public static long folderSize(File directory) {
        long length = 0;
        File[] files = directory.listFiles();
        // A missing, empty or non-directory path gives null or an empty array from listFiles and
        // returns 0.
        if (files != null && files.length > 0) {
            for (File file : files) {

                if (file.isFile())
                    length += file.length();
                else
                    // folderSize gives megabytes; back to bytes before the sum is divided
                    length += folderSize(file) * 1024 * 1024;
            }
            // Integer division truncates: files totalling 1,572,864 bytes (1.5 MB) give 1, and
            // anything under 1 MB gives 0, so a small subfolder adds nothing to its parent.
            length = length / 1024 / 1024;
        }
        return length;
    }

    /**
     * get article's position from the player list
     *
     * @param article the article to look up
     * @return The position of a article in the player list, or -1 if it is not there
     */
    public static int getArticlePostion(Article article) {
        // The loop has no break, so with duplicate IDs the last match wins; -1 remains when
        // nothing matches, and a null article throws on getId.
        int position = -1;
        for (int i = 0; i < Constants.playerList.size(); i++) {
            if (article.getId().equals(Constants.playerList.get(i).getId())) {
                position = i;
            }
        }
        return position;
    }

    /**
     * get current playing item position
     *
     * @return position of the current playing item
     */
    public static int getCurrentPlayItemPosition() {
        // 0 is returned when the first item plays and also when none plays or the list is null or
        // empty; with several items playing, the last one wins.
        int position = 0;
        if (Constants.playerList != null && Constants.playerList.size() > 0) {
            for (int i = 0; i < Constants.playerList.size(); i++) {
                if (Constants.playerList.get(i).isPlaying()) {
                    position = i;
                }
            }
        }
        return position;
    }

    public static String getTimeDifference(String startDateString) {
        Date startDate,
                endDate;
        try {
            // The start string is read as India time whatever the device's zone, then compared
            // against the current instant.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            startDate = df.parse(startDateString);

            TimeZone tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(tz);
            endDate = new Date();

            Log.e("DATES", "" + startDate + " , " + endDate);
        } catch (ParseException e) {
            Log.e("DATEPARSE", e + "");
            e.printStackTrace();
            // Unparseable input yields an empty string.
            return "";
        }

        // Milliseconds from the start to now; the divisions below peel off whole days, then hours,
        // then minutes, each keeping only the remainder.
        long different = endDate.getTime() - startDate.getTime();


        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // The largest nonzero unit decides the text: 90 minutes gives 0 days and 1 hour, so "1 hr
        // ago"; 26 hours gives "1 day ago".
        if (elapsedDays > 0) {
            if (elapsedDays > 1)
                return elapsedDays + " days ago";
            else
                return elapsedDays + " day ago";
        }

        if (elapsedHours > 0) {
            if (elapsedHours > 1)
                return elapsedHours + " hrs ago";
            else
                return elapsedHours + " hr ago";
        }

        // Under an hour, 1 minute and 0 minutes both take the singular, giving "1 min ago" and "0
        // min ago"; from 2 minutes on the plural is used.
        if (elapsedMinutes > 1)
            return elapsedMinutes + " mins ago";
        else
            return elapsedMinutes + " min ago";

    }

    /**
     * Returns {days, hours, minutes} elapsed since the timestamp, or null if it cannot be parsed;
     * a start 26 hours 5 minutes ago gives {1, 2, 5}.
     */
    public static long[] isTodayArticle(String startDateString) {
        Date startDate, endDate;
        long different;
        long[] times = new long[3];
        try {
            // No time zone is set, so the string is read in the device's default zone, unlike
            // getTimeDifference.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startDate = df.parse(startDateString);

            endDate = new Date();

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        different = endDate.getTime() - startDate.getTime();
        Log.e("startDate : ", startDate + "");
        Log.e("endDate : ", endDate + "");
        Log.e("different : ", different + "");

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String diff = elapsedDays + " days " + elapsedHours + "hrs" + elapsedMinutes + "mins " + elapsedSeconds + "";
        Log.e("Difference", diff);

        times[0] = elapsedDays;
        times[1] = elapsedHours;
        times[2] = elapsedMinutes;

        return times;

    }


    /**
     * Labels must match exactly, case included; any other label returns "", and a null label makes
     * the switch throw NullPointerException.
     */
    public static String getCategoryValue(String selCategory) {
        String cat = "";
        switch (selCategory) {
            case "All News":
                cat = CategoryEnums.Category.All.getCategoryValue();
                break;
            case "World":
                cat = CategoryEnums.Category.World.getCategoryValue();
                break;
            case "India":
                cat = CategoryEnums.Category.India.getCategoryValue();
                break;
            case "Sports":
                cat = CategoryEnums.Category.Sports.getCategoryValue();
                break;
            case "Business":
                cat = CategoryEnums.Category.Business.getCategoryValue();
                break;
            case "Entertainment":
                cat = CategoryEnums.Category.Entertaiment.getCategoryValue();
                break;
            case "Science":
                cat = CategoryEnums.Category.Science.getCategoryValue();
                break;
            case "Off beat":
                cat = CategoryEnums.Category.Offbeat.getCategoryValue();
                break;
            case "Hindi":
                cat = CategoryEnums.Category.Hindi.getCategoryValue();
                break;
        }

        return cat;
    }

    /**
     * Shows a progress dialog, queues the image at url to be saved as
     * NewsApp/Images/<artcleID>.png on external storage, and returns that path at once.
     */
    public String downloadImage(Context context, final String artcleID, String url) {

        if (downloadManager == null)
            downloadManager = new ThinDownloadManager(1);
        dlog = new Dialog(context);
        dlog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user cannot dismiss the dialog; only the listener's completion or failure callback
        // closes it.
        dlog.setCancelable(false);
        dlog.setContentView(R.layout.image_share_layout);


        final ProgressBar pbarShare = (ProgressBar) dlog.findViewById(R.id.progressBar1shareintent);

        // onProgress scales 0-100 percent to 0-360
        pbarShare.setMax(360);
        pbarShare.setProgress(0);
        dlog.show();


        Uri downloadUri = Uri.parse(url);
        String dirType = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "NewsApp/Images";
        File file = new File(dirType);
        if (!file.exists()) {
            file.mkdir();
        }

        Uri destinationUri = Uri.parse(dirType + "/" + artcleID + ".png");

        Log.e("DestUri", "" + destinationUri);

        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.NORMAL)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        dlog.dismiss();
                        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "NewsApp/Images";
                        File fl = new File(dir + "/" + artcleID + ".png");
                        // The file is checked after completion, and its path goes into the uri
                        // field rather than into the method's return value.
                        if (fl.exists()) {
                            uri = fl.getAbsolutePath();
                        } else {
                            uri = "";
                            Toast.makeText(context, "No file found...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        dlog.dismiss();
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downlaodedBytes,
                                           int progress) {
                        // For example, progress 50 becomes 180 of the bar's 360.
                        int res = (int) Math.round(3.6 * progress);
                        pbarShare.setProgress(res);
                    }
                });

        downloadManager.add(downloadRequest);
        // The download ends later, on the main thread; this is where its image will be.
        return destinationUri.toString();

    }
}
