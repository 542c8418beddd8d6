/*
 * Checks the date and label helpers. DateFormatConverter turns day-month-year strings into month
 * text with an ordinal. TimeDiffereneceFinder gives age text and a delete decision, and AppUtils
 * gives age text, a day/hour/minute split and drawer category values. Relative inputs come from
 * ago, which subtracts from the current clock, so the results do not depend on when the tests run.
 */
package com.sk.app.helper;

import com.sk.app.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatesTest {

    /**
     * Formats the moment millis plus one second before now; the extra second keeps the elapsed
     * time above millis, so a case set on a whole unit does not fall short when the helper reads
     * the clock slightly later.
     */
    private static String ago(String pattern, long millis, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        return format.format(new Date(System.currentTimeMillis() - millis - 1000));
    }

    @Test
    public void datesReadAsMonthDayWithItsOrdinalAndYear() {
        DateFormatConverter converter = new DateFormatConverter();
        // The suffix follows the day: 21 gives "st", 02 gives "nd" and keeps its zero, 23 gives
        // "rd", and 11, 12 and 13 give "th".
        assertEquals("Mar 21st, 2015", converter.formatDate("21-03-2015"));
        assertEquals("Jan 02nd, 2016", converter.formatDate("02-01-2016"));
        assertEquals("Dec 23rd, 2016", converter.formatDate("23-12-2016"));
        assertEquals("Jun 11th, 2016", converter.formatDate("11-06-2016"));
        assertEquals("Jul 12th, 2016", converter.formatDate("12-07-2016"));
        assertEquals("Aug 13th, 2016", converter.formatDate("13-08-2016"));
        // Month 13 has no name, so the converter is expected to print "Wrong" in its place and
        // keep the day and year.
        assertEquals("Wrong 04th, 2016", converter.formatDate("04-13-2016"));
    }

    @Test
    public void agesAreInDaysHoursOrMinutes() {
        TimeZone local = TimeZone.getDefault();
        TimeDiffereneceFinder finder = new TimeDiffereneceFinder();
        // Fifty hours reads as "2 days ago" and three hours ten minutes as "3 hours ago", so each
        // age reports whole units of its largest nonzero unit.
        assertEquals("2 days ago", finder.getDifference(ago("yyyy-MM-dd HH:mm", 50 * 3600000L, local)));
        assertEquals("3 hours ago", finder.getDifference(ago("yyyy-MM-dd HH:mm", 3 * 3600000L + 600000, local)));
        assertEquals("5 minutes ago", finder.getDifference(ago("yyyy-MM-dd HH:mm", 5 * 60000L, local)));
        // The delete check takes slash-separated dates: three days old against a limit of 3 gives
        // "delete", and 47 hours against a limit of 2 gives "notdelete".
        assertEquals("delete", finder.getDifferenceforDelete(ago("yyyy/MM/dd HH:mm", 3 * 86400000L, local), 3));
        assertEquals("notdelete", finder.getDifferenceforDelete(ago("yyyy/MM/dd HH:mm", 47 * 3600000L, local), 2));

        // The AppUtils cases format their inputs in one fixed zone, and the expected ages hold
        // only if the helper reads times in that same zone.
        TimeZone kolkata = TimeZone.getTimeZone("Asia/Kolkata");
        assertEquals("1 day ago", AppUtils.getTimeDifference(ago("yyyy-MM-dd HH:mm:ss", 30 * 3600000L, kolkata)));
        assertEquals("2 hrs ago", AppUtils.getTimeDifference(ago("yyyy-MM-dd HH:mm:ss", 2 * 3600000L, kolkata)));
        assertEquals("1 min ago", AppUtils.getTimeDifference(ago("yyyy-MM-dd HH:mm:ss", 60000L, kolkata)));
        // A date of all zeros is expected to give empty text.
        assertEquals("", AppUtils.getTimeDifference("0000-00-00"));
        // 26 h 30 min ago splits into 1 day, 2 hours and 30 minutes, each being what remains after
        // the larger unit.
        assertArrayEquals(new long[]{1, 2, 30}, AppUtils.isTodayArticle(ago("yyyy-MM-dd HH:mm:ss", 26 * 3600000L + 1800000, local)));
    }

    @Test
    public void eachDrawerLabelHasItsCategoryValue() {
        String[] labels = {"All News", "World", "India", "Sports", "Business", "Entertainment", "Science", "Off beat", "Hindi", "Politics"};
        // "Politics" is expected to map to an empty value.
        String[] values = {"0", "6", "5", "9", "7", "8", "10", "11", "1", ""};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], values[i], AppUtils.getCategoryValue(labels[i]));
        }
    }
}
