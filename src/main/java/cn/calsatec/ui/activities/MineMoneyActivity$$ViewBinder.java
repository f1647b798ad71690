/*
 * Binds the wallet screen's views to MineMoneyActivity fields and clears them again. bind looks up
 * each required view by id in source, casts it into the matching field, and gives the
 * bind-to-wallet and more views a click listener that forwards to target.onClick. unbind nulls all
 * seven fields so the activity can tell that its views are gone.
 */
package cn.calsatec.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.calsatec.R;
import cn.calsatec.widget.NoScrollRecyclerView;
import cn.calsatec.widget.ObservableScrollView;

public class MineMoneyActivity$$ViewBinder<T extends MineMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent; the description string names the field and
    // method for that error message.
    view = finder.findRequiredView(source, R.id.tv_bind_to_alipay, "field 'tvBindToAlipay' and method 'onClick'");
    target.tvBindToAlipay = finder.castView(view, R.id.tv_bind_to_alipay, "field 'tvBindToAlipay'");
    // DebouncingOnClickListener drops rapid repeat taps before doClick runs, so one tap gives one
    // onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMoneyContent = finder.castView(finder.findRequiredView(source, R.id.tv_money_content, "field 'tvMoneyContent'"), R.id.tv_money_content, "field 'tvMoneyContent'");
    target.tvTotalMoney = finder.castView(finder.findRequiredView(source, R.id.tv_total_money, "field 'tvTotalMoney'"), R.id.tv_total_money, "field 'tvTotalMoney'");
    target.recyclerMoney = finder.castView(finder.findRequiredView(source, R.id.recycler_money, "field 'recyclerMoney'"), R.id.recycler_money, "field 'recyclerMoney'");
    target.mScrollView = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'"), R.id.scrollview, "field 'mScrollView'");
    target.tvMoney = finder.castView(finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'"), R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Called from the activity's onDestroy; the null fields are what its HTTP callbacks check to
   * stop late updates.
   */
  @Override public void unbind(T target) {
    target.tvBindToAlipay = null;
    target.tvMoneyContent = null;
    target.tvTotalMoney = null;
    target.recyclerMoney = null;
    target.mScrollView = null;
    target.tvMoney = null;
    target.tvMore = null;
  }
}
