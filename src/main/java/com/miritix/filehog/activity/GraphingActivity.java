/*
 * Reads every row of the provider's deleted table and sums the sizes into a total and a per-row
 * average. It also groups the sizes by file extension into categories for a pie chart. onCreate
 * sets up the chart and toolbar, loads the category maps from Utility and fills deletedDaoList.
 * Only when that list has rows does it run setDeletedSubCategories, which fills values through
 * setupValues, and then setData, which turns values into slices. Both category maps must be loaded
 * before setupValues runs, since it reads them.
 */
package com.miritix.filehog.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.miritix.filehog.R;
import com.miritix.filehog.database.dao.DeletedDao;
import com.miritix.filehog.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphingActivity extends ActionBarActivity {

    @Bind(R.id.chart1) PieChart mChart;

    @Bind(R.id.totalDeleted) TextView totalDeletedView;
    @Bind(R.id.averageDeleted) TextView averageDeletedView;

    /**
     * Maps each category name to the sizes of the deleted files in it. setDeletedSubCategories
     * rebuilds it and setData reads it.
     */
    private Map<String, List<Double>> values;
    private Map<String, Set<String>> graphExtensionMap;
    private Set<String> extensionNames;
    private List<DeletedDao> deletedDaoList;
    private double totalFileSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.graphing_activity);
        ButterKnife.bind(this);
        values = new HashMap<>();
        // Slices show each category's share of the sum of all entries, formatted by the
        // PercentFormatter set in setData.
        mChart.setUsePercentValues(true);
        mChart.setDescription("");

        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(33f);
        mChart.setTransparentCircleRadius(35f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.graphTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        graphExtensionMap = Utility.buildGraphExtensionMap(this);
        extensionNames = Utility.buildExtensionNames(this);

        deletedDaoList = new ArrayList<>();
        Uri uri = Utility.createFileHogUri("deleted");
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor !=null) {
            cursor.moveToFirst();
            if (cursor.getCount() >0 ) {
                do {
                    DeletedDao deletedDao = new DeletedDao();
                    deletedDao.setFromCursor(cursor);
                    deletedDaoList.add(deletedDao);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // With no deleted rows the chart gets no data and the two text views keep their layout
        // text. This check is also what keeps the average from dividing by zero.
        if(deletedDaoList.size() > 0) {
            totalFileSize = getTotalDeletedFileSize();
            // For example, three rows totalling 3000 bytes give an average of 1000 bytes.
            double average = totalFileSize / deletedDaoList.size();
            setDeletedSubCategories();
            setData();
            totalDeletedView.setText(Utility.getCorrectByteSize(totalFileSize) + " " +
                    Utility.getCorrectByteSizeUnit(totalFileSize));
            averageDeletedView.setText(Utility.getCorrectByteSize(average) + " " +
                    Utility.getCorrectByteSizeUnit(average));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void setDeletedSubCategories() {
        values = new HashMap<>();
        for (DeletedDao deletedDao : deletedDaoList) {
            String fileName = deletedDao.getFile();
            double size = deletedDao.getSize();
            setupValues(fileName, size);
        }
    }

    /**
     * Files the size under the first category, in extensionNames order, whose set holds the file's
     * lowercased extension including the dot, so Clip.MP4 is checked as .mp4. The extension starts
     * at the last dot, so a.tar.gz is checked as .gz.
     */
    private void setupValues(String file, double size) {
        int i = 0;
        Set<String> set;
        for (String eName : extensionNames) {
            set = graphExtensionMap.get(eName);
            if (file.contains(".")) {
                String extension = file.substring(file.lastIndexOf("."));
                extension = extension.toLowerCase();
                if (set.contains(extension)) {
                    if (!values.containsKey(eName)) {
                        values.put(eName, new ArrayList<Double>());
                    }
                    values.get(eName).add(size);
                    break;
                }
            }
            // i counts the categories passed without a match, so it reaches the size of
            // extensionNames only when the loop never breaks. The check below compares i with the
            // map's key count, so both collections must have the same number of entries. A name
            // without a dot never matches and always ends up under Other.
            i+=1;
        }

        // no category matched the extension
        if (i == graphExtensionMap.keySet().size()) {
            if (!values.containsKey("Other")) {
                values.put("Other", new ArrayList<Double>());
            }
            values.get("Other").add(size);
        }
    }

    private double getTotalDeletedFileSize() {
        double sum = 0;
        for (DeletedDao deletedDao : deletedDaoList) {
            sum += deletedDao.getSize();
        }
        return sum;
    }

    /**
     * Sums one category's sizes as a float, the type the chart Entry takes.
     */
    private float addFiles(List<Double> doubleList) {
        float sum = 0;
        for (double d : doubleList) {
            sum += d;
        }
        return sum;
    }

    private void setData() {
        ArrayList<Entry> entries = new ArrayList<Entry>();

        int i = 0;
        // Each entry's x-index follows the keySet iteration order, and xVals below is filled from
        // the same keySet, so slice values and labels line up. That order is the HashMap's own,
        // not sorted.
        for (String key : values.keySet()) {
            entries.add(new Entry(addFiles(values.get(key)), i++));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.addAll(values.keySet());


        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // update pie chart
        mChart.invalidate();
    }
}
