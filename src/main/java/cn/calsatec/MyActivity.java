package cn.calsatec;

import cn.calsatec.ui.EcookActivity;
import cn.calsatec.util.NetTool;
import cn.calsatec.util.SharedPreferencesUtil;

/**
 * Base activity that adds a network checker and the preferences helper to EcookActivity's
 * inflater, progress and toast helpers.
 */
public class MyActivity extends EcookActivity {
	protected NetTool netTool = new NetTool();
	protected SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
}
