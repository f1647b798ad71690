/*
 * Fills the two view fields of MoreVideoTeachActivity from the inflated layout in bind and sets
 * both back to null in unbind.
 */
package cn.calsatec.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

public class MoreVideoTeachActivity$$ViewBinder<T extends cn.calsatec.ui.activities.MoreVideoTeachActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is passed along with the id so that a failed lookup or cast can report
    // which field it was.
    view = finder.findRequiredView(source, R.id.pull_load_more_rv_main, "field 'mRecyclerView'");
    target.mRecyclerView = (PullLoadMoreRecyclerView) finder.castView(view, R.id.pull_load_more_rv_main, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = (TextView) finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these fields is what lets the activity's HTTP callbacks detect a torn-down screen
    // through their null check on mRecyclerView.
    target.mRecyclerView = null;
    target.tvEmpty = null;
  }
}
