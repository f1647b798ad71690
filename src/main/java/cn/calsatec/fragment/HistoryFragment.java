/*
 * Shows history records from the local ORMLite table and keeps the table at no more than 20 rows.
 * onActivityCreated gets the DAO and finds the views; onResume must come after it because it uses
 * both. Each onResume queries the table again and reverses the returned order. It then deletes
 * every row past the first 20 of that reversed list and installs a new adapter. The newest adapter
 * is also stored in a public static field.
 */
package cn.calsatec.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.ui.adapter.HistroyAdapter;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class HistoryFragment extends Fragment {
    private List<UserHistory> hlist;
    /**
     * Raw DAO from the DbOpenHelper singleton; it is set in onActivityCreated and used again in
     * every onResume.
     */
    private Dao mUserHistory;
    private ListView history_list;
    private View layoutView;
    public static HistroyAdapter adapter;
    private ImageView test;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.frg_history, container, false);

        return layoutView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserHistory = DbOpenHelper.getsIntance(getContext().getApplicationContext()).getHistoryDao();
        try {
            // This result is only logged; onResume queries again before anything is shown.
            hlist = mUserHistory.queryForAll();
            Collections.reverse(hlist);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (hlist == null) {
            Log.e("aaaa", "hlist==null");
        } else {
            Log.e("aaaa", "hlist不为空" + hlist.size());
        }
        history_list=(ListView)layoutView.findViewById(R.id.history_list);
        test=(ImageView)layoutView.findViewById(R.id.test);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            hlist = mUserHistory.queryForAll();
            Collections.reverse(hlist);
            //最多保留20条记录
            while(hlist.size()>20){
                mUserHistory.delete(hlist.get(20));
                hlist.remove(20);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A new adapter is built on each resume and also replaces the static field.
        adapter=new HistroyAdapter(getContext(),hlist);
        history_list.setAdapter(adapter);
    }
}
