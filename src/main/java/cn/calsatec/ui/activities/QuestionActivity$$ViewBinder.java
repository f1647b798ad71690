/*
 * Binds and releases the four views that QuestionActivity reads directly. bind looks up each
 * required view by its layout id in source and casts it into the matching field of target. unbind
 * nulls the same four fields, so the activity no longer holds its views once it is unbound.
 */
package cn.calsatec.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;

public class QuestionActivity$$ViewBinder<T extends QuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView is given the field's name, so a
        // layout that lacks one of these ids makes bind fail with that field named.
        View view;
        view = finder.findRequiredView(source, R.id.gv_publish_img, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.gv_publish_img, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.et_publish_content, "field 'etPublish'");
        target.etPublish = finder.castView(view, R.id.et_publish_content, "field 'etPublish'");
        view = finder.findRequiredView(source, R.id.gv_reward, "field 'gvReward'");
        target.gvReward = finder.castView(view, R.id.gv_reward, "field 'gvReward'");
        view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
        target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    }

    @Override
    public void unbind(T target) {
        target.mGridView = null;
        target.etPublish = null;
        target.gvReward = null;
        target.tvDescription = null;
    }
}
