/*
 * Binds the views of a ResetWalletBindActivity. It looks up the two text fields and the bind
 * button, stores them in the target's fields and sends button clicks to target.onClick(); unbind
 * sets those fields back to null.
 */
package cn.calsatec.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.calsatec.R;

public class ResetWalletBindActivity$$ViewBinder<T extends ResetWalletBindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_account, "field 'editAccount'");
    target.editAccount = finder.castView(view, R.id.edit_account, "field 'editAccount'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    // The description string is used in the error raised when the layout has no view with this id.
    // Taps go through a debouncing listener, which filters rapid repeats.
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onClick'");
    target.btnBind = finder.castView(view, R.id.btn_bind, "field 'btnBind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.editAccount = null;
    target.editName = null;
    target.btnBind = null;
  }
}
