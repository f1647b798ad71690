/*
 * Binds a click on the frag_princy_callback view to the fragment's cancelAuthorize, using a
 * debouncing listener that ignores rapid repeat taps; unbind releases nothing.
 */
package cn.calsatec.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.calsatec.R;

public class MoreFragment$$ViewBinder<T extends cn.calsatec.fragment.MoreFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks this id. MoreFragment.initView also sets its
        // own click listener on this view, and whichever is set later is the one that fires; both
        // end in cancelAuthorize.
        view = finder.findRequiredView(source, R.id.frag_princy_callback, "method 'cancelAuthorize'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View v
            ) {
                target.cancelAuthorize();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
