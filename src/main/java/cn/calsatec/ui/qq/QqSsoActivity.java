/*
 * Shows the qq_oauth layout, reads the optional "isBonding" extra (false when absent) and shows
 * the base class's progress indicator.
 */
package cn.calsatec.ui.qq;

import android.os.Bundle;

import cn.calsatec.R;
import cn.calsatec.ui.EcookActivity;

public class QqSsoActivity extends EcookActivity {

    private boolean isBonding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qq_oauth);
        if(getIntent() != null && getIntent().getExtras() != null) {
            isBonding = getIntent().getBooleanExtra("isBonding", false);
        }
        showProgress(this);

    }
}
