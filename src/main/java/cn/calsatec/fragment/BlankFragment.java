/*
 * Inflates the frg_online_teach_blank layout and returns it, giving a MyFragment with no data,
 * listeners or state beyond that view.
 */
package cn.calsatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.calsatec.R;

//空白的fragment
public class BlankFragment extends MyFragment {

    private View layoutView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView=inflater.inflate(R.layout.frg_online_teach_blank,container,false);
        return layoutView;
    }
}
