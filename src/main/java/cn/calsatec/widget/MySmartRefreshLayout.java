/*
 * Refresh layout preset with damped, bouncing over-scroll, the classic header and footer, and
 * content that stays usable while refreshing or loading. finish closes whichever operation the
 * type names.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 对{@link SmartRefreshLayout}封装
 * 可以自定义一些其他功能
 */
public class MySmartRefreshLayout extends SmartRefreshLayout {

  public static final int TYPE_FRESH = 0;
  public static final int TYPE_LOAD_MORE = 1;

  public MySmartRefreshLayout(Context context) {
    this(context, null);
  }

  public MySmartRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only this constructor runs init; the one-argument constructor reaches it by chaining here.
    init();
  }

  private void init() {
    setDragRate(0.5f); // 设置阻尼

    setEnableOverScrollBounce(true); // 越界启用回弹
    setReboundDuration(300); // 设置动画时间

    setEnableOverScrollDrag(true); // 启用越界拖动

    setRefreshHeader(new ClassicsHeader(getContext()));
    setRefreshFooter(new ClassicsFooter(getContext()));

    setDisableContentWhenRefresh(false); //是否在刷新的时候禁止列表的操作
    setDisableContentWhenLoading(false); //是否在加载的时候禁止列表的操作
  }

  /**
   * 设置刷新完成
   *
   * @param type        加载类型
   * @param success     是否成功
   * @param noMoreData  是否没有更多数据
   */
  public void finish(int type, boolean success, boolean noMoreData) {
    // Types other than TYPE_FRESH and TYPE_LOAD_MORE are ignored. Load-more finishes with no delay
    // and passes noMoreData on, while refresh uses only success.
    if (type == TYPE_FRESH) finishRefresh(success);
    else if (TYPE_LOAD_MORE == type) finishLoadMore(0, success, noMoreData);
  }
}
