/*
 * Shows friend suggestions as list rows, each with a nickname, a name, an icon chosen by the
 * source type, and a follow button. getView keeps the row's button in textViewMap under its
 * position. A click stores that button in tempTextV and starts a UserEnjoyTask. The task calls
 * Api.addFollowUser in the background. When the result state is 1, it marks the model as followed
 * and redraws the rows.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.FocuseOnPo;
import cn.calsatec.bean.Result;
import cn.calsatec.http.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找好友
 */
public class FindFriendAdapter extends EcookArrayAdapter<FocuseOnPo> {
    private Context mContext;
    private List<FocuseOnPo> focuseOnPoList;
    private ViewHolder viewHolder;
    private Api api = new Api();
    private TextView tempTextV;
    private Map<String, TextView> textViewMap = new HashMap<String, TextView>();

    public FindFriendAdapter(Context context,
                             List<FocuseOnPo> objects) {
        // The resource id 0 is never inflated by ArrayAdapter because getView is overridden and
        // inflates its own layout.
        super(context, 0, objects);
        mContext = context;
        focuseOnPoList = objects;
    }


    @Override
    public int getCount() {
        // The count comes from focuseOnPoList, which is the same list object passed to the
        // superclass, and getItem reads it through super.
        return focuseOnPoList.size();
    }

    @Override
    public FocuseOnPo getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FocuseOnPo focuseOnPo = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.findfriends_sina_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.name);
            viewHolder.text = (TextView) convertView
                    .findViewById(R.id.descrition);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.focuseTextView = (TextView) convertView.findViewById(R.id.focuse);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(focuseOnPo != null){
            viewHolder.title.setText(focuseOnPo.getNickname());
            viewHolder.text.setText(focuseOnPo.getName());
            if(focuseOnPo.getType() != null &&  focuseOnPo.getType().equals("weibo")){
                viewHolder.imageView.setImageResource(R.drawable.sina_friend);
            }else{
                viewHolder.imageView.setImageResource(R.drawable.tongxulu_friend);
            }

            // Rows are recycled, so each bind replaces the map entry for this position with the
            // button now showing it. The entry always points to the view bound most recently at
            // that position.
            textViewMap.put(position + "", viewHolder.focuseTextView);
            // The default follow style is applied on every bind before the followed check. Without
            // it, a recycled button could keep the followed style of the row it showed before.
            viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange_solid);
            viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.title));
            viewHolder.focuseTextView.setText("关注");
            if (focuseOnPo.getFollowed() != null && focuseOnPo.getFollowed().equals("1")) {
                viewHolder.focuseTextView.setBackgroundResource(R.drawable.corner_round_orange);
                viewHolder.focuseTextView.setTextColor(mContext.getResources().getColor(R.color.fff7600));
                viewHolder.focuseTextView.setText("已关注");
            }
            // The listener captures this bind's position and model, so each bind replaces it with
            // the values of the row the view now shows.
            viewHolder.focuseTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tempTextV holds the clicked button. The task created next keeps it, and its
                    // onPostExecute styles that view.
                    tempTextV = textViewMap.get(position + "");
                    new UserEnjoyTask(focuseOnPo.getUserid(),position).execute();
                }
            });
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView title;
        private TextView text;
        private TextView focuseTextView;
        private ImageView imageView;
    }


    /**
     * 请求关注
     *
     */
    private class UserEnjoyTask extends
            AsyncTask<Integer, Integer, Result> {
        private String id = "";
        private int position =-1;
        private TextView textView;

        /**
         * The target view is copied from tempTextV at construction, which is why the click handler
         * sets tempTextV before creating the task.
         */
        public UserEnjoyTask(String uid,int position) {
            super();
            id = uid;
            this.position = position;
            this.textView = tempTextV;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Result doInBackground(Integer... params) {
            Result r = new Result();
            // The cast requires the adapter's context to be an Activity. Any failure, including a
            // failed cast, is printed and replaced by an empty Result, which onPostExecute reads
            // like any other result.
            try {
                r = api.addFollowUser(id, (Activity) mContext);
            } catch (Exception e) {
                r = new Result();
                e.printStackTrace();
            }
            return r;
        }

        @Override
        protected void onPostExecute(Result result) {
            try {
                // Only state 1 counts as success. The model is marked "1" as well, and the rows
                // are drawn again from it, as the button may show another row by now. Errors here
                // are swallowed.
                if ((result != null) && (result.getState() == 1)) {
                    // The view captured when the task was created is styled at once.
                    // notifyDataSetChanged then redraws every row from the models.
                    textView.setBackgroundResource(R.drawable.corner_round_orange);
                    textView.setTextColor(mContext.getResources().getColor(R.color.fff7600));
                    textView.setText("已关注");
                    focuseOnPoList.get(position).setFollowed("1");
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }
}
