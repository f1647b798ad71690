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
			String suffix = "";
			try {
				// For example, "5" becomes 4. "0" or a negative value becomes 0. Text after the
				// leading number is kept. Text that does not start with a number shows "0".
				int end = temp.startsWith("-") ? 1 : 0;
				while (end < temp.length() && Character.isDigit(temp.charAt(end))) {
					end++;
				}
				String number = temp.substring(0, end);
				count = (Integer.valueOf(number) <= 0) ? 1 : Integer.valueOf(number);
				count -= 1;
				suffix = temp.substring(end);
			} catch (Exception e) {
			}

			favnum.setText(count + suffix);
		}
	}
}
