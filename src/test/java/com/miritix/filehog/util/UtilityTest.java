/*
 * Checks three helpers of Utility: size formatting, extension removal and opening a file. size
 * joins the number and unit strings with a space. open calls openFile on the application and
 * returns the intent Robolectric recorded as started, so the tests can read its MIME type and
 * flags.
 */
package com.miritix.filehog.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private static String size(double bytes) {
        return Utility.getCorrectByteSize(bytes) + " " + Utility.getCorrectByteSizeUnit(bytes);
    }

    @Test
    public void sizesTakeTheLargestUnitTheyReach() {
        // 1023 bytes stays in bytes; 1024 is the first value shown in KB.
        assertEquals("1023.00 B", size(1023));
        assertEquals("1.00 KB", size(1024));
        // The digits vary: 1536 bytes gives 1.5, while 1024 gives 1.00.
        assertEquals("1.5 KB", size(1536));
        // One byte short of a megabyte stays in KB and rounds to 1024.00.
        assertEquals("1024.00 KB", size(1048575.9));
        assertEquals("1.00 MB", size(1048576));
        assertEquals("2.25 GB", size(2.25 * 1073741824));
    }

    @Test
    public void namesLoseOnlyTheirLastExtension() {
        assertEquals("a.tar", Utility.removeExtension("a.tar.gz"));
        assertEquals("README", Utility.removeExtension("README"));
    }

    private static Intent open(String path) {
        Application application = RuntimeEnvironment.getApplication();
        Utility.openFile(application, new File(path));
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void filesOpenByTheTypeTheirPathNames() {
        assertEquals("application/msword", open("/sd/letter.docx").getType());
        assertEquals("video/*", open("/sd/clip.mp4").getType());
        assertEquals("application/zip", open("/sd/backup.zip").getType());
        assertEquals("application/x-rar-compressed", open("/sd/backup.rar").getType());
        // The type follows .pdf even where it names a folder and the file itself is an mp3.
        assertEquals("application/pdf", open("/sd/papers.pdf/song.mp3").getType());
        Intent unknown = open("/sd/data.bin");
        assertEquals("*/*", unknown.getType());
        // The new-task flag is set, which Android requires when an activity is started from a
        // context that is not an activity, as here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, unknown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
