/*
 * ButterKnife binder for RelatedVideoTeachActivity. It finds the required list view and empty-text
 * view, stores them in the activity's fields and clears both fields on unbind.
 */
package cn.calsatec.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

public class RelatedVideoTeachActivity$$ViewBinder<T extends RelatedVideoTeachActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, if pull_load_more_rv_main is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.pull_load_more_rv_main, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.pull_load_more_rv_main, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.tvEmpty = null;
  }
}
