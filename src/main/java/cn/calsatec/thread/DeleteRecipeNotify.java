package cn.calsatec.thread;

import android.app.Activity;
import android.widget.TextView;

import cn.calsatec.R;

/**
 * Lowers the favourite counter by one, never below zero. It touches views, so it must run on the
 * UI thread.
 */
public class DeleteRecipeNotify implements Runnable {

	private Activity active;

	public DeleteRecipeNotify(Activity active) {
		this.active = active;
	}

	@Override
	public void run() {
		TextView favnum = (TextView) active.findViewById(R.id.favnum);
		if (favnum != null) {
			String temp = favnum.getText().toString();

			int count = 0;
			try {
				// For example, "5" becomes 4. "0" or a negative value becomes 0. Text that is not
				// a number shows "0".
				count = (Integer.valueOf(temp) <= 0) ? 1 : Integer.valueOf(temp);
				count -= 1;
			} catch (Exception e) {
			}

			favnum.setText(count + "");
		}
	}
}
