// Stand-in for the maker's recipe-search module base fragment: inflates contentView(), then runs
// initView, initListener and initData in that order.
package com.ecook.recipesearch.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Lookups through findViewById go to getView(), so they work only once onCreateView has returned
 * the inflated view.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int contentView();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(contentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initListener();
        initData();
    }

    protected View findViewById(int id) {
        return getView().findViewById(id);
    }
}
