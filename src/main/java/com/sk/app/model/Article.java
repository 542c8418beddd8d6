/*
 * Holds one article record as plain strings plus a few flags kept only on the client. An Article
 * is filled either field by field through the setters after the no-argument constructor, or in one
 * pass from a server JSON object whose keys carry an "article" prefix. A text field stays null
 * whenever its key is absent or JSON null, so callers must allow for null values. The playing,
 * listened and playlist flags are never read from JSON; they start at false or zero and change
 * only through their setters.
 */
package com.sk.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Article {

    /**
     * All values, including sizes, counters, duration and timestamps, are kept as the raw strings
     * the server sent, with no parsing or unit conversion here. PlayerProvider later splits
     * duration on a colon, and DownloadService compares publishTime as text against a fixed zero
     * timestamp.
     */
    private String id, name, sourceName, desc, url, audioSize, url2x, audioSize2x, audioImage, imageSize,
            audioImageDesc, listenCounter, downloadCounter, duration, link, uploadedTime, publishTime, status,
            notificationType, category, createdBy;
    /**
     * Playback flag that lives only on the client; it is not part of the JSON record and defaults
     * to false.
     */
    private boolean isPlaying;

    /**
     * Stored as an int rather than a boolean; nothing here limits its range, and it stays 0 until
     * setIsListened is called.
     */
    private int isListened;

    public int getIsListened() {
        return isListened;
    }

    public void setIsListened(int isListened) {
        this.isListened = isListened;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public void setUrl2x(String url2x) {
        this.url2x = url2x;
    }

    public void setAudioSize2x(String audioSize2x) {
        this.audioSize2x = audioSize2x;
    }

    public void setAudioImage(String audioImage) {
        this.audioImage = audioImage;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public void setAudioImageDesc(String audioImageDesc) {
        this.audioImageDesc = audioImageDesc;
    }

    public void setListenCounter(String listenCounter) {
        this.listenCounter = listenCounter;
    }

    public void setDownloadCounter(String downloadCounter) {
        this.downloadCounter = downloadCounter;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUploadedTime(String uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Leaves every field at its default: null strings, false flags and a listened value of 0. An
     * object built this way holds data only after its setters are called.
     */
    public Article() {
    }

    /**
     * Copies each known key into its field only when the key exists and is not JSON null, so
     * missing data leaves the field null rather than holding the text "null". All reads share one
     * try block. If one getString throws, the fields read before it keep their values, the rest
     * stay null, and the caller still receives the partly filled object instead of the exception.
     */
    public Article(JSONObject jsonObject) {
        try {
            if (jsonObject.has("articleId") && !jsonObject.isNull("articleId")) {
                this.id = jsonObject.getString("articleId");
            }
            if (jsonObject.has("articleName") && !jsonObject.isNull("articleName")) {
                this.name = jsonObject.getString("articleName");
            }
            if (jsonObject.has("articleSourcename") && !jsonObject.isNull("articleSourcename")) {
                this.sourceName = jsonObject.getString("articleSourcename");
            }
            if (jsonObject.has("articleDescription") && !jsonObject.isNull("articleDescription")) {
                this.desc = jsonObject.getString("articleDescription");
            }
            if (jsonObject.has("articleUrl") && !jsonObject.isNull("articleUrl")) {
                this.url = jsonObject.getString("articleUrl");
            }
            if (jsonObject.has("articleAudiosize") && !jsonObject.isNull("articleAudiosize")) {
                this.audioSize = jsonObject.getString("articleAudiosize");
            }
            // The 2x keys are spelled differently from their first-tier partners (lower-case
            // "url", underscore suffix). Each key string must match the server's spelling exactly,
            // or the field silently stays null.
            if (jsonObject.has("articleurl_2x") && !jsonObject.isNull("articleurl_2x")) {
                this.url2x = jsonObject.getString("articleurl_2x");
            }
            if (jsonObject.has("articleAudiosize_2x") && !jsonObject.isNull("articleAudiosize_2x")) {
                this.audioSize2x = jsonObject.getString("articleAudiosize_2x");
            }
            if (jsonObject.has("articleAudioimage") && !jsonObject.isNull("articleAudioimage")) {
                this.audioImage = jsonObject.getString("articleAudioimage");
            }
            if (jsonObject.has("articleImagesize") && !jsonObject.isNull("articleImagesize")) {
                this.imageSize = jsonObject.getString("articleImagesize");
            }
            if (jsonObject.has("articleAudioimg_description") && !jsonObject.isNull("articleAudioimg_description")) {
                this.audioImageDesc = jsonObject.getString("articleAudioimg_description");
            }
            if (jsonObject.has("articleListen_counter") && !jsonObject.isNull("articleListen_counter")) {
                this.listenCounter = jsonObject.getString("articleListen_counter");
            }
            if (jsonObject.has("articleDownload_counter") && !jsonObject.isNull("articleDownload_counter")) {
                this.downloadCounter = jsonObject.getString("articleDownload_counter");
            }
            if (jsonObject.has("articleDuration") && !jsonObject.isNull("articleDuration")) {
                this.duration = jsonObject.getString("articleDuration");
            }
            if (jsonObject.has("articleLink") && !jsonObject.isNull("articleLink")) {
                this.link = jsonObject.getString("articleLink");
            }
            if (jsonObject.has("articleUploaded_time") && !jsonObject.isNull("articleUploaded_time")) {
                this.uploadedTime = jsonObject.getString("articleUploaded_time");
            }
            if (jsonObject.has("articlePublish_time") && !jsonObject.isNull("articlePublish_time")) {
                this.publishTime = jsonObject.getString("articlePublish_time");
            }
            if (jsonObject.has("articleStatus") && !jsonObject.isNull("articleStatus")) {
                this.status = jsonObject.getString("articleStatus");
            }
            if (jsonObject.has("articleNotification_type") && !jsonObject.isNull("articleNotification_type")) {
                this.notificationType = jsonObject.getString("articleNotification_type");
            }
            if (jsonObject.has("articleCategory") && !jsonObject.isNull("articleCategory")) {
                this.category = jsonObject.getString("articleCategory");
            }
            if (jsonObject.has("articleCreated_by") && !jsonObject.isNull("articleCreated_by")) {
                this.createdBy = jsonObject.getString("articleCreated_by");
            }

        } catch (JSONException e) {
            // The exception is only logged, so this constructor never fails on bad JSON.
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public String getUrl2x() {
        return url2x;
    }

    public String getAudioSize2x() {
        return audioSize2x;
    }

    public String getAudioImage() {
        return audioImage;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getAudioImageDesc() {
        return audioImageDesc;
    }

    public String getListenCounter() {
        return listenCounter;
    }

    public String getDownloadCounter() {
        return downloadCounter;
    }

    public String getDuration() {
        return duration;
    }

    public String getLink() {
        return link;
    }

    public String getUploadedTime() {
        return uploadedTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getStatus() {
        return status;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Playlist membership flag that, like isPlaying, exists only on the client and defaults to
     * false.
     */
    private boolean isAddedToPlayList;

    public boolean isAddedToPlayList() {
        return isAddedToPlayList;
    }

    public void setAddedToPlayList(boolean addedToPlayList) {
        isAddedToPlayList = addedToPlayList;
    }
}
