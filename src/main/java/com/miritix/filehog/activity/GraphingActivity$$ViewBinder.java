/*
 * Finds three required views by id and casts them into the graphing activity's chart and its two
 * text fields, one after another. Unbinding sets all three fields back to null, so the activity
 * stops holding those views.
 */
package com.miritix.filehog.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.miritix.filehog.R;

public class GraphingActivity$$ViewBinder<T extends com.miritix.filehog.activity.GraphingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart1, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.chart1, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.totalDeleted, "field 'totalDeletedView'");
    target.totalDeletedView = finder.castView(view, R.id.totalDeleted, "field 'totalDeletedView'");
    view = finder.findRequiredView(source, R.id.averageDeleted, "field 'averageDeletedView'");
    target.averageDeletedView = finder.castView(view, R.id.averageDeleted, "field 'averageDeletedView'");
  }

  @Override public void unbind(T target) {
    target.mChart = null;
    target.totalDeletedView = null;
    target.averageDeletedView = null;
  }
}
