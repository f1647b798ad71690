package cn.calsatec.thread;

import android.app.Activity;
import android.widget.TextView;

import cn.calsatec.R;

/**
 * Adds one to a counter whose text looks like "12人收藏", so it becomes "13人收藏".
 */
public class SaveRecipeNotify implements Runnable {

	private Activity active;

	public SaveRecipeNotify(Activity active) {
		this.active = active;
	}

	@Override
	public void run() {
		TextView favnum = (TextView) active.findViewById(R.id.favnum);

		String temp = favnum.getText().toString();
		int end = temp.indexOf("人");
		// The number is the text before the first "人", or the whole text if there is none.
		String num = end < 0 ? temp : temp.substring(0, end);
		int count = 0;

		try {
			Integer oldCount = new Integer(num);
			// If the number does not parse, count stays 0 and "0人收藏" is shown.
			count = oldCount.intValue() + 1;
		} catch (Exception e) {
		}

		favnum.setText(count + "人收藏");
	}
}
