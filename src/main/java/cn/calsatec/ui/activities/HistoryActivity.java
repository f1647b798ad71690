/*
 * Shows the stored user history rows in a list, with the last row returned by the DAO shown first.
 * onCreate wires the back button and looks up the views. onResume reloads the table, trims it and
 * binds a new HistroyAdapter each time, so the list matches the database whenever the screen comes
 * back.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.calsatec.R;
import cn.calsatec.bean.UserHistory;
import cn.calsatec.data.DbOpenHelper;
import cn.calsatec.ui.adapter.HistroyAdapter;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private ImageView test;
    private ListView history_list;
    /**
     * Raw ORMLite DAO for the history table, fetched once in onCreate and reused by every
     * onResume.
     */
    private Dao mUserHistory;
    public HistroyAdapter adapter;
    private List<UserHistory> hlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        mUserHistory = DbOpenHelper.getsIntance(getApplicationContext()).
                getHistoryDao();

        findViewById(R.id.backbut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            hlist = mUserHistory.queryForAll();
            // Reversing in place puts the last row the DAO returns at index 0.
            Collections.reverse(hlist);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (hlist == null){
                Log.e("aaaa","hlist=="+hlist);

        }else {
            Log.e("aaaa","hlist不为空"+hlist.size());
        }


        history_list = (ListView) findViewById(R.id.history_list);

        test = (ImageView) findViewById(R.id.test);

    }


    @Override
    public void onResume() {
        super.onResume();
        //遍历得到所有的
        try {
            // The list is read again on every resume so rows added since onCreate appear. Rows
            // past the newest 20 are removed from both the table and the list.
            hlist = mUserHistory.queryForAll();
            Collections.reverse(hlist);
            // Worked case: with 23 rows, the row at index 20 is deleted and removed three times,
            // which leaves indices 0 to 19; with 20 or fewer rows the loop does not run.
            while (hlist.size() > 20) {
                mUserHistory.delete(hlist.get(20));
                hlist.remove(20);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A new adapter is built on every resume instead of refreshing the old one, so it always
        // holds the list that was just read.
        adapter = new HistroyAdapter(HistoryActivity.this, hlist);
        history_list.setAdapter(adapter);
    }
}
