/*
 * Deletes three files through the list screen, opens the metrics screen from the toolbar, and
 * checks the deleted total, the average and the pie slices by category. kept.zip is not deleted,
 * so no Zip slice may appear.
 */
package com.miritix.filehog.activity;

import static com.miritix.filehog.activity.ListScreenTest.delete;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.miritix.filehog.Device;
import com.miritix.filehog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GraphingActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        File storage = Device.storage();
        Device.file(storage, "Pictures/photo.JPG", 6000);
        Device.file(storage, "Music/song.mp3", 4000);
        Device.file(storage, "Download/notes.txt", 2000);
        Device.file(storage, "kept.zip", 1000);
    }

    @Test
    public void metricsChartTheDeletedFilesByCategory() throws Exception {
        PhoneActivity listScreen = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        // Largest first, positions 0 to 2 are photo 6000, song 4000 and notes 2000.
        delete(listScreen, DialogAction.POSITIVE, 0, 1, 2);
        Device.action(listScreen, R.id.action_metric);
        Intent metrics = shadowOf(listScreen).getNextStartedActivity();
        GraphingActivity activity = Robolectric.buildActivity(GraphingActivity.class, metrics).setup().get();

        // 12000 bytes / 1024 = 11.71875, shown as "11.72 KB". The average, 4000 / 1024 = 3.906,
        // shows as "3.91 KB".
        assertEquals("11.72 KB", ((TextView) activity.findViewById(R.id.totalDeleted)).getText().toString());
        assertEquals("3.91 KB", ((TextView) activity.findViewById(R.id.averageDeleted)).getText().toString());
        PieData data = activity.mChart.getData();
        Map<String, Float> slices = new HashMap<>();
        // Each entry's x index is mapped to its label, so the comparison does not depend on the
        // order of the slices.
        for (Entry entry : data.getDataSet().getYVals()) {
            slices.put(data.getXVals().get(entry.getXIndex()), entry.getVal());
        }
        Map<String, Float> expected = new HashMap<>();
        // The uppercase .JPG still counts as Image, and notes.txt falls under Other.
        expected.put("Image", 6000f);
        expected.put("Audio", 4000f);
        expected.put("Other", 2000f);
        assertEquals(expected, slices);
    }
}
