// Stand-in for SmartRefreshLayout's RefreshLayout interface, as the refresh listeners see the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void setNoMoreData(boolean noMoreData);
}
