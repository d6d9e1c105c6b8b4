/*
 * Looks up the required toolbar view by id when binding, casts it into the activity's toolbar
 * field, and sets that field back to null when unbinding.
 */
package com.miritix.filehog.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.miritix.filehog.R;

public class DirectorySettingsActivity$$ViewBinder<T extends com.miritix.filehog.activity.DirectorySettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
