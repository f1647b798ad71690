/*
 * Hosts a two-tab pager of recipes and albums for either the newest or the weekly most popular
 * list, chosen by the intent's type extra. It also has an audit button whose visibility depends on
 * the logged-in user's authority. onCreate finds the views, reads type, sets the title, builds the
 * two fragments and attaches MyPagerAdapter to the ViewPager and tab strip. When a user is stored
 * on the device, getUserInformation fetches the profile off the main thread and hides the audit
 * button unless the user is an operator; for operators on the latest list it is hidden too.
 * Tapping audit needs a connection and a stored user, otherwise it starts LoginActivity for a
 * result, and a successful login re-runs the profile check.
 */
package cn.calsatec.ui.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.fragment.LastRecipeFragment;
import cn.calsatec.fragment.LastSpecialFragment;
import cn.calsatec.http.Api;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.NetTool;
import cn.calsatec.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周最热，新鲜菜 菜谱和专辑
 */
public class NewLastContentActivity extends FragmentActivity {

    private TextView title, lestRecipe, lestSort;
    private ImageView audit;
    private ImageView backLayout;
    private String type;
    private LastRecipeFragment recipeFragment;
    private LastSpecialFragment specialFragment;
    private View line1, line2;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private final String[] titles = {"菜谱", "专辑"};
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private UsersPo po;
    private NetTool netTool = new NetTool();
    /**
     * Request code for the login screen; onActivityResult compares against it to know the result
     * came from that launch.
     */
    private int JUMPLOGIN = 678;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_last_content_activity);
        // Must run after setContentView and before the pager setup at the end of onCreate, which
        // uses the tabs and viewPager it finds.
        initView();
        type = getIntent().getStringExtra("type");
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        audit = (ImageView) findViewById(R.id.audit);
        backLayout = (ImageView) findViewById(R.id.backbut);
        title = (TextView) findViewById(R.id.title);
        content = (FrameLayout) findViewById(R.id.content);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recipeFragment.onDestroy();
                finish();
            }
        });
        audit.setOnClickListener(auditRecipeListener);
        // The profile request is only sent when a user record exists locally; otherwise the audit
        // button keeps its layout visibility.
        po = new GetUser(this).selectUserFromPhone();
        if (po != null) {
            getUserInformation();
        }
        // The type reaches this fragment through its arguments here and again through setType in
        // getItem.
        recipeFragment = new LastRecipeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        recipeFragment.setArguments(bundle);
        // Any value other than latest titles the page as the weekly hottest list.
        if (type.equals("latest")) {
            title.setText("新鲜菜");
        } else {
            title.setText("周最热");
        }
        // Recipes and albums are the two pages of the tabbed pager.
        initFragmentList();
        // getItem indexes fragmentList, so initFragmentList must fill it before the adapter is
        // attached.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
    }

    private View.OnClickListener auditRecipeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks connectivity first and shows the custom toast when offline. A stored user
            // opens the recipe detail screen in audit mode; without one the login screen is opened
            // for a result.
            if (netTool.networkAvaliable(NewLastContentActivity.this)) {
                UsersPo po = new GetUser(NewLastContentActivity.this).selectUserFromPhone();
                if (po != null) {
                    Intent intent = new Intent(NewLastContentActivity.this, NewRecipDetail.class);
                    intent.putExtra("isAudit", true);
                    NewLastContentActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(NewLastContentActivity.this, LoginActivity.class);
                    startActivityForResult(intent, JUMPLOGIN);
                }
            } else {
                showNetToast();
            }
        }
    };

    private void showNetToast() {
        showNetToast(Toast.LENGTH_SHORT);
    }

    /**
     * Inflates with no parent view, as the toast then takes the view directly.
     */
    private View inflateView(int layoutID) {
        return ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(layoutID, null);
    }

    /**
     * Builds a toast around the custom layout instead of Toast.makeText so the message uses the
     * app's own toast design.
     */
    private void showNetToast(int duration) {
        View layoutView = inflateView(R.layout.toast);
        TextView textView = (TextView) layoutView.findViewById(R.id.content);
        textView.setText("无法连接网络");
        Toast toast = new Toast(this);
        toast.setView(layoutView);
        toast.setDuration(duration);
        toast.show();
    }

    private void initView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager03);
    }

    private void initFragmentList() {
        // recipeFragment already exists from onCreate, so normally only the album fragment is
        // created here. The add order fixes positions 0 and 1 to match titles.
        if (recipeFragment == null) {
            recipeFragment = new LastRecipeFragment();
            recipeFragment.setType(type);
        }
        if (specialFragment == null) {
            specialFragment = new LastSpecialFragment();
            specialFragment.setType(type);
        }
        fragmentList.add(recipeFragment);
        fragmentList.add(specialFragment);
    }

    /*************************************
     * 获取用户信息
     *****************************************************/
    private void getUserInformation() {
        // executeOnExecutor on the thread pool runs this task in parallel with other AsyncTasks
        // instead of waiting in the default serial queue.
        new AsyncTask<String, String, UsersPo>() {
            @Override
            protected UsersPo doInBackground(String... strings) {
                Api api = new Api();
                UsersPo usersPo = null;
                String json = api.getUserInformation(NewLastContentActivity.this);
                // A null or empty reply, or a JSON error, leaves usersPo null, which onPostExecute
                // treats like a non-operator.
                if (json != null && json.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(json);
                        usersPo = JsonToObject.jsonToUserPo(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return usersPo;
            }

            @Override
            protected void onPostExecute(UsersPo uPo) {
                super.onPostExecute(uPo);
                if (uPo != null) {
                    // Only the operator authority can keep the button, and for operators it is
                    // still hidden on the latest list. Every other case, including a failed fetch,
                    // hides it.
                    if (uPo.getAuthority() != null && uPo.getAuthority().equals("operator")) {
                        if (type != null && type.equals("latest")) {
                            audit.setVisibility(View.GONE);
                        }

                    } else {
                        audit.setVisibility(View.GONE);
                    }

                } else {
                    audit.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login launch triggers a new profile fetch, so a
        // cancelled login leaves the button state unchanged.
        if (resultCode == RESULT_OK && requestCode == JUMPLOGIN) {
            getUserInformation();
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are indexed the same way as fragmentList: recipes at 0 and albums at 1.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The casts depend on that order; position 0 must hold the LastRecipeFragment and any
            // other position the LastSpecialFragment.
            if (position == 0) {
                ((LastRecipeFragment) fragmentList.get(position)).setType(type);
            } else {
                ((LastSpecialFragment) fragmentList.get(position)).setType(type);
            }
            return fragmentList.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to MobclickAgent in pairs for session statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
