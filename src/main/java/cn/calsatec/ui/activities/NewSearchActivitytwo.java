/*
 * Search screen that only inflates the activity_search layout and adds no behaviour of its own.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.calsatec.R;

public class NewSearchActivitytwo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }
}
