/*
 * Opens a goods page in the web-view detail screen by copying the "goodsUrl" extra into "shopurl"
 * on the intent before the base class's onCreate runs.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;

import cn.calsatec.ui.WebViewDetail;

/**
 * 商城页面：在网页详情中打开 "goodsUrl" 传入的商品、地址或商家页面，标题用网页自身标题
 */
public class GoodsActivity extends WebViewDetail {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("shopurl", getIntent().getStringExtra("goodsUrl"));
        super.onCreate(savedInstanceState);
    }
}
