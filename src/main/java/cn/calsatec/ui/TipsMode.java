/*
 * Shows the tips of a recipe passed in as a JSON string under the "recpice" extra. The string is
 * parsed into a NewRecipeDetailPo; if parsing succeeds, setTips is posted to a Handler. For each
 * tip, setTips appends a text view with its details and an inflated material_mode_list view into
 * the use_detail container. Tapping the close area finishes the screen.
 */
package cn.calsatec.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.bean.TipsPo;
import cn.calsatec.util.JsonToObject;

public class TipsMode extends EcookActivity {
	private LinearLayout closeLayout;
	private String recpice;
	private NewRecipeDetailPo detailPo;
	private LinearLayout materialdetail;
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tips_mode);
		// Created on the UI thread, so updateView's posted work runs there after onCreate returns.
		handler = new Handler();
		materialdetail = (LinearLayout)findViewById(R.id.use_detail);
		// The extra must be present, because the parsed recipe is the only source of the tips.
		recpice = (String)getIntent().getExtras().get("recpice");
		closeLayout = (LinearLayout)findViewById(R.id.close_layout);
		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doSearch();
	}
	
	private void doSearch() {
		detailPo = JsonToObject.jsonToNewRecipeDetailPo(recpice);
		// A recipe that fails to parse leaves the container empty.
		if(detailPo != null){
			updateView();
		}
	}

	private void updateView() {
		handler.post(new Runnable() {
			public void run() {
				try {
					// Any exception while building the list is caught and logged, so the tips
					// already added stay on screen.
					setTips();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    private void setTips() {
		LayoutInflater mInflater = getLayoutInflater();
		// Each tip adds two children in order: its text, then an inflated material_mode_list view.
		for (int i = 0; i < detailPo.getTipList().size(); i++) {
			View view = mInflater.inflate(R.layout.material_mode_list,null);
			TipsPo tipsPo = detailPo.getTipList().get(i);
			TextView textView = new TextView(TipsMode.this);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 10-pixel side margins are not scaled for screen
			// density.
			layout.setMargins(10, 0, 10, 0);
			textView.setLayoutParams(layout);
			textView.setText(tipsPo.getDetails());
			textView.setTextSize(18F);
			textView.setTextColor(getResources().getColor(R.color.white));
			materialdetail.addView(textView);
			materialdetail.addView(view);
		}
	}
}
