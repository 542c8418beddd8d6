/*
 * Exercises the two legacy SQLite helpers and the header builder that reads their data.
 * DBSongHandler holds the playlist and MainDBHandler holds the main feed, and both open the same
 * database file. Each test builds rows from an id, writes them through a handler, then reads them
 * back with getAllDATA, getCount or HeaderCalculator.getData to check order, flags, grouping and
 * flushing. The main-list test relies on the shared file, because a song inserted through the
 * playlist handler changes how the matching main row is reported.
 */
package com.sk.app.dbhelper;

import com.sk.app.datatype.PlaylistData;
import com.sk.app.datatype.PodList;
import com.sk.app.helper.HeaderCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LegacyListsTest {

    /**
     * Both handlers open the same database name and version, so a playlist row inserted through
     * songs is visible when main builds its list.
     */
    private final DBSongHandler songs = new DBSongHandler(AppHost.app(), "androidsqlite.db", null, 1);
    private final MainDBHandler main = new MainDBHandler(AppHost.app(), "androidsqlite.db", null, 1);

    /**
     * Every field except the download flag and the duration is built from id, so a read-back value
     * such as "url2x2" shows which row came back; the download flag starts as "no".
     */
    private static PlaylistData song(String id) {
        return new PlaylistData(id, "file" + id, "url" + id, "no", "date" + id, "image" + id, "title" + id,
                "1:00", "info" + id, "url2x" + id);
    }

    /**
     * Only id and postTime vary between rows; the header test uses postTime to put rows on
     * different days.
     */
    private static PodList row(String id, String postTime) {
        return new PodList("content" + id, "1:00", postTime, false, "pic" + id, "url" + id, id, "title" + id,
                "info" + id, "url2x" + id);
    }

    /**
     * Joins ids in table order with single spaces; trim removes the trailing space, so an empty
     * table gives "".
     */
    private String songIds() {
        StringBuilder ids = new StringBuilder();
        for (PlaylistData data : songs.getAllDATA()) {
            ids.append(data.getSongID()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void thePlaylistStoresReadsUpdatesSwapsAndFlushes() {
        songs.InsertDATA(song("1"));
        songs.InsertDATA(song("2"));
        songs.InsertDATA(song("3"));
        PlaylistData read = songs.getAllDATA().get(1);
        assertEquals("url2x2", read.getSong2xUrl());
        assertEquals("info2", read.getInfo());
        songs.UpdateDataDownload("2", "yes");
        assertEquals("yes", songs.getAllDATA().get(1).isDownloadOn());
        // Swapping the first and third of three rows turns "1 2 3" into "3 2 1", so the swap
        // exchanges positions and leaves the middle row in place.
        songs.SwapData(songs.getAllDATA().get(0), songs.getAllDATA().get(2));
        assertEquals("3 2 1", songIds());
        songs.DeleteData("2");
        assertEquals("3 1", songIds());
        // flashData removes the single row with id "3", and flashDataAll then empties the whole
        // table.
        songs.flashData("3");
        assertEquals("1", songIds());
        songs.flashDataAll();
        assertEquals(0, songs.getCount());
    }

    @Test
    public void theMainListMarksRowsInThePlaylistAndFlushes() {
        main.InsertDATAMain(row("1", "2026-12-01 10:00"));
        main.InsertDATAMain(row("2", "2026-12-01 11:00"));
        songs.InsertDATA(song("2"));
        assertEquals(2, main.getCount());
        ArrayList<PodList> rows = main.getAllDATA();
        assertFalse(rows.get(0).isInPlaylist());
        // Only row 2 reports being in the playlist, because only song "2" was inserted through the
        // playlist handler.
        assertTrue(rows.get(1).isInPlaylist());
        assertEquals("title2", rows.get(1).getTitle());
        main.flashDataMAIN();
        assertEquals(0, main.getCount());
    }

    @Test
    public void theHeaderCalculatorGivesOneHeaderPerDayAtItsFirstRow() {
        main.InsertDATAMain(row("1", "2026-12-01 10:00"));
        main.InsertDATAMain(row("2", "2026-12-01 11:00"));
        // A row whose post time is blank starts no header of its own, so two days give two
        // headers; each header stores the feed index of its day's first row ("0" and "3") and
        // turns the year-month-day prefix into day-month-year.
        main.InsertDATAMain(row("3", " "));
        main.InsertDATAMain(row("4", "2026-12-02 09:00"));
        ArrayList<HashMap<String, String>> headers = new HeaderCalculator(AppHost.app()).getData();
        assertEquals(2, headers.size());
        assertEquals("01-12-2026", headers.get(0).get("Date"));
        assertEquals("0", headers.get(0).get("Header"));
        assertEquals("02-12-2026", headers.get(1).get("Date"));
        assertEquals("3", headers.get(1).get("Header"));
    }
}
