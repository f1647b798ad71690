/*
 * Shows a list of contacts as selectable rows, each with an avatar, nickname, profile text and a
 * selection icon, and lets the user toggle rows on and off. A click flips the row's enabled flag,
 * adds the bean to or removes it from a running selection list, passes that list to the registered
 * listener and rebinds the row so its icon follows the flag. The adapter keeps the caller's list
 * reference and writes beans back at the same index, so positions never shift. The toast helpers
 * inflate a custom layout and set its text before showing it.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.AtPersonBean;
import cn.calsatec.bean.UserWeiboPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.NetTool;
import cn.calsatec.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntelligentInviteAdapter extends RecyclerView.Adapter<IntelligentInviteAdapter.IntelligentInviteHolder> {
    /**
     * Holds the caller's list after construction; clicks write beans back into it at the same
     * index.
     */
    List<AtPersonBean.ContactListBean> newsList = new ArrayList<AtPersonBean.ContactListBean>();
    /**
     * Beans the user has picked, in click order; this same instance is handed to the listener on
     * every click, so a listener that keeps it sees later changes.
     */
    List<AtPersonBean.ContactListBean> selectedList = new ArrayList<AtPersonBean.ContactListBean>();
    private LayoutInflater inflater;
    private Context activity;
    private int imagewidth;
    private int imageheight;
    private DisplayImageOptions options;
    private NetTool netTool;
    private DisplayTool dt;
    private Map<String, Boolean> booleanMap;
    private Map<String, UserWeiboPo> map;
    private UsersPo upo;
    private String buttonString;
    private Api api = new Api();
    private GetUser gu;
    private Boolean isFollow = false;

    private OnItemClickListener mOnItemClickListener;

    public IntelligentInviteAdapter(Context activity, List<AtPersonBean.ContactListBean> newsList) {
        this.activity = activity;
        this.newsList = newsList;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.inflater = ((Activity) activity).getLayoutInflater();
        this.dt = new DisplayTool(activity);
        netTool = new NetTool();
        // For a getwScreen value of 1080 this gives 270, and the height below is 270 / 1.568
        // truncated to 172.
        this.imagewidth = dt.getwScreen() / 4;
        this.imageheight = (int) (imagewidth / 1.568);
    }

    /**
     * 设置 点击事件
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        // The listener is checked when a row binds, so it must be set before rows are bound; rows
        // bound earlier get no click handler until they bind again.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public IntelligentInviteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntelligentInviteHolder(inflater.inflate(R.layout.item_intelligent_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(final IntelligentInviteHolder holder, int position) {
        // A null entry returns early, leaving the row showing whatever its previous binding set.
        AtPersonBean.ContactListBean bean = newsList.get(position);
        if (bean == null) {
            return;
        }

        if (bean.getImageid() != null && bean.getImageid().length() > 0) {
            // The image id is placed between the RECIPEPIC prefix and a fixed suffix to form the
            // URL.
            String imageUrl = Constant.RECIPEPIC + bean.getImageid() + ".jpg!s3";
            ImageLoader.getInstance().displayImage(imageUrl, holder.imageView, ImageUtil.getDisplayImageOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, holder.imageView, ImageUtil.getDisplayImageOptions());
        }

        holder.title.setText(bean.getNickname());
        String s = bean.getProfile();
        if (s != null && !s.equals("")) {
            holder.userText.setVisibility(View.VISIBLE);
            holder.userText.setText(s);
        } else {
            // An empty or null profile shows a fixed placeholder text, so the profile line is
            // always visible.
            holder.userText.setVisibility(View.VISIBLE);
            holder.userText.setText("这家伙很懒，什么都没有留下");
        }

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so the
                    // index matches the row's current place in the list.
                    int pos = holder.getLayoutPosition();
                    AtPersonBean.ContactListBean contactListBean = newsList.get(pos);
                    // Membership uses the bean's equals, so two equal beans count as one
                    // selection.
                    if (!selectedList.contains(newsList.get(pos))) {
                        contactListBean.setEnabled("selected");
                        // Removing and reinserting the same object at pos leaves the list's order
                        // and size unchanged.
                        newsList.remove(pos);
                        newsList.add(pos, contactListBean);
                        selectedList.add(contactListBean);

                    } else {
                        // Clearing the flag to null is what brings the grey icon back when the row
                        // rebinds.
                        contactListBean.setEnabled(null);
                        newsList.remove(pos);
                        newsList.add(pos, contactListBean);
                        selectedList.remove(contactListBean);

                    }
                    // The listener gets the selection list after the toggle: clicking rows 2 then
                    // 5 passes a list of one bean and then of two.
                    mOnItemClickListener.onItemClick(holder.itemView, pos, selectedList);
                    // Rebinding this row is what redraws the icon; without it the flag changes but
                    // the icon stays as it was.
                    notifyItemChanged(pos);// 刷新 条目显示
                }
            });
        }
        // Any non-null enabled value shows the selected icon, so the flag, not selectedList,
        // decides what is drawn.
        if (bean.getEnabled() != null) {
            holder.ivSelect.setImageResource(R.drawable.save_selected_yellow);
        } else {
            holder.ivSelect.setImageResource(R.drawable.save_cancel_grey);
        }

    }

    // 无网络
    private void showNetToast() {
        showNetToast(Toast.LENGTH_SHORT);
    }

    private View inflateView(int resId) {
        LayoutInflater inflate = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated layout's own root layout parameters are not applied.
        return inflate.inflate(resId, null);
    }

    private void showNetToast(int duration) {
        View v = this.inflateView(R.layout.toast);
        // 设置自定义toast的TextView内容
        TextView tv = (TextView) v.findViewById(R.id.content);
        tv.setText("无法连接网络");

        Toast t = new Toast(activity);
        t.setView(v);
        t.setDuration(duration);
        t.show();
    }

    /**
     * 正常的Toast显示
     *
     * @param str
     */
    public void showToast(String str) {
        // Any exception while inflating or showing the toast is caught and printed, so callers
        // never see it.
        try {
            showToast(Toast.LENGTH_SHORT, str);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void showToast(int duration, String str) {
        View v = this.inflateView(R.layout.toast);
        // 设置自定义toast的TextView内容
        TextView tv = (TextView) v.findViewById(R.id.content);
        tv.setText(str);

        Toast t = new Toast(activity);
        t.setView(v);
        t.setDuration(duration);
        t.show();
    }

    /**
     * 点击事件的处理
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<AtPersonBean.ContactListBean> list);
    }

    /**
     * 为每个条目注册
     */
    class IntelligentInviteHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView userText;
        ImageView ivSelect;
        CircleImageView imageView;

        /**
         * Looks up the name, profile, selection icon and avatar views once per holder so binding
         * only sets their content.
         */
        public IntelligentInviteHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_friend_name);
            userText = (TextView) itemView.findViewById(R.id.tv_friend_intro);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            imageView = (CircleImageView) itemView.findViewById(R.id.iv_friend_image);
        }
    }
}
