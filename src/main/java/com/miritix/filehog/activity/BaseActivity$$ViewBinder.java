/*
 * Fills the four view fields of a BaseActivity from views found by resource id, and clears them
 * again. bind looks up each required view and casts it to its field's type; unbind nulls the same
 * fields.
 */
package com.miritix.filehog.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.miritix.filehog.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.my_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.my_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    // The empty field is declared as a plain View, so it is assigned without a cast.
    target.empty = view;
    view = finder.findRequiredView(source, R.id.refresh_content_view, "field 'mRefreshContentView'");
    target.mRefreshContentView = finder.castView(view, R.id.refresh_content_view, "field 'mRefreshContentView'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, so the activity no longer holds these views once
    // unbound.
    target.toolbar = null;
    target.mRecyclerView = null;
    target.empty = null;
    target.mRefreshContentView = null;
  }
}
