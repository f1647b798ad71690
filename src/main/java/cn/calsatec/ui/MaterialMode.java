/*
 * Parses the recipe JSON passed in the intent, then fills the use_detail container with one
 * inflated row per material, each followed by a material_mode_list view. If the parse gives null,
 * or the recipe has no material list, it shows a network-error toast and leaves the container
 * empty. A close area finishes the screen. onResume and onPause report page start and end to Umeng
 * analytics.
 */
package cn.calsatec.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.MaterialPo;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.util.JsonToObject;

import com.umeng.analytics.MobclickAgent;

/**
 * 用料模式：列出菜谱的用料名称和用量，菜谱 JSON 由 "recpice" 传入
 */
public class MaterialMode extends EcookActivity {
	private LinearLayout materialdetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.material_mode);
		materialdetail = (LinearLayout) findViewById(R.id.use_detail);
		LinearLayout closeLayout = (LinearLayout) findViewById(R.id.close_layout);
		closeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String recpice = getIntent().getStringExtra("recpice");
		NewRecipeDetailPo detailPo = JsonToObject.jsonToNewRecipeDetailPo(recpice);
		// A null parse result and a null material list both go to the toast branch.
		if (detailPo != null && detailPo.getMaterialList() != null) {
			setMaterials(detailPo);
		} else {
			showToast("网络链接有误");
		}
	}

	private void setMaterials(NewRecipeDetailPo detailPo) {
		LayoutInflater mInflater = getLayoutInflater();
		for (MaterialPo materialPo : detailPo.getMaterialList()) {
			// Passing the container with attachToRoot set to false gives the row layout params
			// from its parent without attaching it. The addView calls below then set the order.
			View view = mInflater.inflate(R.layout.material_mode_item, materialdetail, false);
			TextView name = (TextView) view.findViewById(R.id.tv_material_mode_name);
			TextView dosage = (TextView) view.findViewById(R.id.tv_material_mode_dosage);
			name.setText(materialPo.getName());
			// A null dosage leaves this text view empty.
			dosage.setText(materialPo.getDosage());
			materialdetail.addView(view);
			// A material_mode_list view follows every row, including the last one.
			materialdetail.addView(mInflater.inflate(R.layout.material_mode_list, materialdetail, false));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
}
