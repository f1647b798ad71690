/*
 * Base for activities built in a fixed order. onCreate inflates the layout named by contentView(),
 * then calls initView, initListener and initData, so listeners can rely on the views and data
 * loading can rely on both. Content set as a View gets a light grey background. Activity results
 * are passed on to every fragment that the support fragment manager holds.
 */
package cn.calsatec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * @Description BaseActivity基类
 */
public abstract class NewBaseActivity extends AppCompatActivity {

    protected abstract int contentView();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and passed to the overridden setContentView(View),
        // which is how it gets the background below.
        setContentView(LayoutInflater.from(this).inflate(contentView(), null, false));
        initView(savedInstanceState);
        initListener();
        initData();
    }

    @Override
    public void setContentView(View view) {
        // Only content set as a View goes through this override.
        view.setBackgroundColor(0xfff2f2f2);
        super.setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        if (fragmentManager != null) {
            // Every listed fragment receives the result, whether or not it made the request; a
            // null list ends the method.
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null) {
                return;
            }
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

}
