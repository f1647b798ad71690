/*
 * Builds search result rows for recipes: a truncated name, a one-line summary, a video badge and a
 * thumbnail loaded through ImageLoader. getView binds the row and leaves the text to
 * setRepiceDetail. The summary lists the materials and, when that list is short, adds the first
 * step's text; when there are no materials it shows the description instead. The three-argument
 * constructor can turn on an extra state label for every row.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.MaterialPo;
import cn.calsatec.bean.NewRecipeDetailPo;
import cn.calsatec.bean.StepPo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewSearchAdapter extends EcookArrayAdapter<NewRecipeDetailPo> {

	private LayoutInflater inflater;
	private boolean isShowState = false;
	private List<NewRecipeDetailPo> newList;
	
	public NewSearchAdapter(Activity context, List<NewRecipeDetailPo> objects ) {
		super(context, 0,objects);
		// The inflater comes from the Activity that getContext returns, so the adapter must be
		// given an Activity.
		inflater = ((Activity) getContext()).getLayoutInflater();
		newList = objects;
	}

	public NewSearchAdapter(Activity context, List<NewRecipeDetailPo> objects,boolean isShowState ) {
		super(context, 0,objects);
		this.isShowState = isShowState;
		inflater = ((Activity) getContext()).getLayoutInflater();
		newList = objects;
	}
	
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		Activity activity = ((Activity) getContext());
		NewRecipeDetailPo po = new NewRecipeDetailPo();
		// A position past the list gets an empty bean instead of a lookup, so the row is bound
		// with no data.
		if (position < newList.size()) {
			po = getItem(position);
		}
		if (row == null) {
			row = inflater.inflate(R.layout.list_item, null);
		}
		if (isShowState) {
			TextView textView = (TextView) row.findViewById(R.id.isShowState);
			textView.setVisibility(View.VISIBLE);
		}
		ImageView image = (ImageView) row.findViewById(R.id.image);
		// Placeholder colour is set first so a recycled row does not show the previous recipe's
		// image while the new one loads.
		image.setImageResource(R.color.cccccc);
		setRepiceDetail(row, po);
		ImageView hasVideo = (ImageView) row.findViewById(R.id.hasVideo);
		hasVideo.setVisibility(View.GONE);
		try{
			// getHasVideo returns a Boolean, so the null check comes before unboxing; the badge
			// shows only for true.
			if (po.getHasVideo() != null && po.getHasVideo()) {
				hasVideo.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			
		}
		if (po.getImageid() != null && po.getImageid().length() > 0) {
			String url = "https://images.example/web/" + po.getImageid() + ".jpg!m2" ;
			ImageLoader.getInstance().displayImage(url, image,	getDisplayImageOptions());
		}
		return row;
	}
	
	private void setRepiceDetail(View row, NewRecipeDetailPo po) {
		TextView textView0 = (TextView) row.findViewById(R.id.name);
		TextView textView1 = (TextView) row.findViewById(R.id.line1);
		// A null or empty name is set as is, which skips the length check below.
		if (po != null && (po.getName() == null || po.getName().length() == 0)) {
			textView0.setText(po.getName());
		} else if(po != null){
			// Names over 15 characters show the first 15 plus "..."; a 20-character name shows 18
			// characters.
			if (po.getName().length() > 15 ){
				textView0.setText(po.getName().substring(0,15)+"...");
			} else {
				textView0.setText(po.getName());
			}
		}
		// Cleared first so an exception below, for example from a null material list, leaves the
		// line empty rather than stale.
		textView1.setText("");
		try {
			List<MaterialPo> materiaLitList = new ArrayList<MaterialPo>();
			materiaLitList.addAll(po.getMaterialList());
			String materials = "材料:";
			if (materiaLitList.size() > 0) {
				for (Iterator<MaterialPo> it = materiaLitList.iterator();it.hasNext();) {
					MaterialPo materiaPo = it.next();
					// Each material adds its name, a space, its dosage and a separator; the last
					// separator is then cut off.
					materials += materiaPo.getName() + " " + materiaPo.getDosage() +"、";
				}
				materials = materials.substring(0, materials.length()-1);
				// A summary over 19 characters is shown alone; a shorter one has the first step's
				// text added directly after it.
				if (materials.length() > 19 ) {
					textView1.setText(materials);
				} else {
					textView1.setText(materials);
					List<StepPo> stepPoList = new ArrayList<StepPo>();
					stepPoList.addAll(po.getStepList());
					if (stepPoList.size() > 0) {
						String stepDeatils = stepPoList.get(0).getDetails();
						// An empty first step leaves line1 showing the materials alone.
						if (stepDeatils != null && stepDeatils.length() > 0) {
							materials += stepDeatils;
							textView1.setText(materials);
						}
					}
				}
			} else if (po.getDescription() != null && po.getDescription().length() != 0){
				materials = po.getDescription();
				textView1.setText(materials);
			} else {
				materials = po.getDescription();
				textView1.setText(materials);
			}
		} catch (Exception e) {
		}
	}
}
