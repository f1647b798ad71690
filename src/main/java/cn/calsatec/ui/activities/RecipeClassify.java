/*
 * Shows a HistoryFragment in recipe_content. If a fragment tagged "RECIPE_HISTORY" already exists,
 * as after the activity is recreated, it is reused; otherwise a new one is added under that tag.
 * Umeng analytics is told about each resume and pause.
 */
package cn.calsatec.ui.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.calsatec.R;
import cn.calsatec.fragment.HistoryFragment;
import cn.calsatec.fragment.RecipeListFragment;

import com.umeng.analytics.MobclickAgent;

public class RecipeClassify extends FragmentActivity {

    private RecipeListFragment recipeListFragment;
    private HistoryFragment mHistoryFragment;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_classify);
        fragmentManager = getSupportFragmentManager();
                // The tag lookup keeps a second copy from being added when the fragment manager
                // has restored the first one.
                mHistoryFragment = (HistoryFragment) fragmentManager.findFragmentByTag("RECIPE_HISTORY");
                transaction = fragmentManager.beginTransaction();
            if (mHistoryFragment == null) {
                mHistoryFragment = new HistoryFragment();
                Log.e("tttt","xianshi");
                transaction.add(R.id.recipe_content, mHistoryFragment, "RECIPE_HISTORY");
            } else {
                // A restored fragment is already attached, so it is only shown, not added again.
                transaction.show(mHistoryFragment);
            }

            // Commits even if the activity's state has already been saved, at the cost that this
            // change may be lost on a later restore.
            transaction.commitAllowingStateLoss();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
