/*
 * Checks LibUtils' text helpers against fixed inputs: the relative-time wording at each unit
 * change, the video check on file paths and URLs, and file sizes in binary units.
 */
package ixmetro.com;

import android.content.res.Resources;

import ixmetro.com.utils.LibUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LibUtilsTest extends AppTestBase {

    /**
     * Units are milliseconds, so DAY is 86,400,000. The boundary cases below count a month as 30
     * days and a year as 365 days.
     */
    private static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    @Test
    public void timeAgoChangesUnitAtEachBoundary() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each pair checks one millisecond below a boundary and then the boundary itself, so an
        // off-by-one in any comparison shows up as the wrong unit.
        assertEquals("just now", LibUtils.getDiffTime(res, MIN - 1));
        assertEquals("1 minute ago", LibUtils.getDiffTime(res, MIN));
        assertEquals("59 minutes ago", LibUtils.getDiffTime(res, HOUR - 1));
        assertEquals("1 hour ago", LibUtils.getDiffTime(res, HOUR));
        assertEquals("23 hours ago", LibUtils.getDiffTime(res, DAY - 1));
        assertEquals("1 day ago", LibUtils.getDiffTime(res, DAY));
        assertEquals("29 days ago", LibUtils.getDiffTime(res, 30 * DAY - 1));
        assertEquals("1 month ago", LibUtils.getDiffTime(res, 30 * DAY));
        // One millisecond short of 365 days still reads in months: 364.99 days / 30 rounds down to
        // 12. Two full years give the plural form.
        assertEquals("12 months ago", LibUtils.getDiffTime(res, 365 * DAY - 1));
        assertEquals("2 years ago", LibUtils.getDiffTime(res, 2 * 365 * DAY));
    }

    @Test
    public void videoDetectionAndFileSizeText() {
        // Matching ignores case, as .MP4 shows, and works on URLs. A video extension in a folder
        // name does not count.
        assertTrue(LibUtils.checkVideoFile("/sdcard/DCIM/Clip.MP4"));
        assertTrue(LibUtils.checkVideoFile("http://127.0.0.1/files/clip.mov"));
        assertFalse(LibUtils.checkVideoFile("/sdcard/DCIM/mp4.folder/photo.jpg"));
        assertFalse(LibUtils.checkVideoFile("red.png"));

        // 1023 stays in bytes. 1024 switches to KB with one decimal, and 1536 KB gives 1536 / 1024
        // = 1.5 MB.
        assertEquals("1023 B", LibUtils.formatFileSize(1023));
        assertEquals("1.0 KB", LibUtils.formatFileSize(1024));
        assertEquals("1.5 MB", LibUtils.formatFileSize(1536 * 1024));
        assertEquals("1.0 GB", LibUtils.formatFileSize(1024L * 1024 * 1024));
    }
}
