/*
 * Shows the sina_oauth layout and reads three launch extras: "isBonding", "login" and "loginType".
 * It keeps them in fields along with the title view.
 */
package cn.calsatec.ui.sina;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.SharedPreferencesUtil;

public class OAuthActivity extends EcookActivity {

    private TextView title;
    private boolean isBonding;
    SharedPreferencesUtil sharedPreferencesUtil=new SharedPreferencesUtil();
    private Boolean login = false;
    private String loginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sina_oauth);
        if(getIntent() != null && getIntent().getExtras() != null) {
            isBonding = getIntent().getBooleanExtra("isBonding", false);
        }
        title = (TextView) findViewById(R.id.title);

        Intent intent = getIntent();
        // These reads are not wrapped in the extras check: a missing "login" gives false and a
        // missing "loginType" gives null.
        login = intent.getBooleanExtra("login", false);
        loginType=intent.getStringExtra("loginType");
    }
}
