/*
 * Fills the three TextView fields of a WalletBillAdapter.WalletBillHolder from the views with ids
 * tv_name, tv_time and tv_wallet_bill_value. findRequiredView makes a missing view report the
 * named field, and castView converts each view to its field type. unbind clears the same three
 * fields.
 */
package cn.calsatec.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.calsatec.R;

public class WalletBillAdapter$WalletBillHolder$$ViewBinder<T extends WalletBillAdapter.WalletBillHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_wallet_bill_value, "field 'tvWalletBillValue'");
    target.tvWalletBillValue = finder.castView(view, R.id.tv_wallet_bill_value, "field 'tvWalletBillValue'");
  }

  @Override
  public void unbind(T target) {
    target.tvName = null;
    target.tvTime = null;
    target.tvWalletBillValue = null;
  }
}
