/*
 * Shows up to three recommended users and lets each row open that user's profile or follow them.
 * The list passed in is kept by reference and edited in place. Entries from index 3 onward are
 * copied once, at construction, into a queue of replacements. After a follow succeeds, the row
 * shows the followed icon. 300 ms later the row is refilled with the next queued user, or the
 * followed user is dropped if the queue is empty.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.http.Api;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.RecUserPo;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.view.CircleImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户adapter
 */
public class RecUserAdapter extends BaseAdapter {

    private Context context;
    private List<RecUserPo> recUserPoList;
    /**
     * Replacement queue of the users beyond the first three, filled when the adapter is built and
     * consumed from its head, one per successful follow.
     */
    private List<RecUserPo> tempList = new ArrayList<>();

    /**
     * Milliseconds between the followed icon appearing and the row being replaced or removed.
     */
    private final long DELAY_TIME = 300;

    public RecUserAdapter(Context context, List<RecUserPo> recUserPoList) {
        this.context = context;
        this.recUserPoList = recUserPoList;
        tempList.clear();
        int size = recUserPoList.size();
        // Starting at 3 skips the users already on screen: with five users A to E the queue holds
        // D and E, and with three or fewer users it stays empty.
        for (int i = 3; i < size; i++) {
            tempList.add(recUserPoList.get(i));
        }

    }

    @Override
    public int getCount() {
        // Caps the visible rows at three, so positions given to getItem and getView stay below 3.
        int size = recUserPoList.size();
        if (size > 3) {
            return 3;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return recUserPoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rec_user, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) $(convertView, R.id.riv_rec_avatar);
            holder.username = (TextView) $(convertView, R.id.tv_rec_name);
            holder.fansCount = (TextView) $(convertView, R.id.tv_rec_fans_num);
            holder.recipeCount = (TextView) $(convertView, R.id.tv_rec_recipe_num);
            holder.ivFollow = (ImageView) $(convertView, R.id.iv_rec_follow);
            holder.dividerline = $(convertView, R.id.view_rec_line);
            holder.rlRec = (RelativeLayout) $(convertView, R.id.rl_rec_user);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row draws no divider above it.
        holder.dividerline.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        final RecUserPo recUserPo = recUserPoList.get(position);
        holder.username.setText(recUserPo.getNick());
        holder.fansCount.setText("粉丝 " + recUserPo.getFansNum());
        holder.recipeCount.setText("菜谱 " + recUserPo.getRecipeNum());
        ImageUtil.setWidgetNetImage(recUserPo.getImage(), holder.avatar);

        //进入某一用户的个人主页
        holder.rlRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MeHomePageActivity.class);
                // Concatenating with an empty string turns the id into text for the "id" extra.
                intent.putExtra("id", recUserPo.getId() + "");
                context.startActivity(intent);
            }
        });
        // The anonymous listeners below need a final reference to the holder bound here.
        final ViewHolder finalHolder = holder;
        //关注指定用户
        holder.ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The row changes only once the server has taken the follow.
                followUser(recUserPo.getId() + "", new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.ivFollow.setImageResource(R.drawable.rec_followed);
                        // The queue is checked on success, and the delayed task checks it again
                        // because another follow may empty it during the delay.
                        if (tempList.size()>0) {
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the swap if the followed user has already left the
                                    // list, for example when the follow button was tapped twice
                                    // and the first task already replaced it.
                                    if (!recUserPoList.contains(recUserPo)) {
                                        return;
                                    }
                                    if (tempList.isEmpty()) {
                                        recUserPoList.remove(recUserPo);
                                        notifyDataSetChanged();
                                        return;
                                    }
                                    // Worked example: with A,B,C,D,E and B followed at position 1,
                                    // D is taken from the queue, removed from the tail and written
                                    // into index 1. The list becomes A,D,C,E, with E still queued.
                                    RecUserPo bean = tempList.get(0);
                                    tempList.remove(0);
                                    finalHolder.username.setText(bean.getNick());
                                    finalHolder.fansCount.setText("粉丝 " + bean.getFansNum());
                                    finalHolder.recipeCount.setText("菜谱 " + bean.getRecipeNum());
                                    ImageUtil.setWidgetNetImage(bean.getImage(), finalHolder.avatar);
                                    // The icon returns to the unfollowed image for the new user.
                                    finalHolder.ivFollow.setImageResource(R.drawable.rec_follow);
                                    // The queued user leaves the tail of the list and replaces the
                                    // row's entry; rebinding makes the profile and follow clicks act on it.
                                    recUserPoList.remove(bean);
                                    recUserPoList.set(position, bean);
                                    finalHolder.rlRec.requestLayout();
                                    notifyDataSetChanged();
                                }
                            }, DELAY_TIME);
                        } else {
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // With nothing left to put in its place, the followed user is
                                    // removed and the list shows fewer than three rows.
                                    recUserPoList.remove(recUserPo);
                                    notifyDataSetChanged();
                                }
                            }, DELAY_TIME);

                        }
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views as its tag, so recycled rows skip the lookups.
     */
    class ViewHolder {
        CircleImageView avatar;
        TextView username;
        TextView fansCount;
        TextView recipeCount;
        ImageView ivFollow;
        View dividerline;
        RelativeLayout rlRec;

    }

    /**
     * 添加关注
     */
    private void followUser(String frientduid, final Runnable onFollowed) {

        // Posts the user id as "frienduid". The success result is not read; a success runs
        // onFollowed, and a failure leaves the row as it is.
        RequestParams params = new RequestParams();
        params.put("frienduid", frientduid);
        // A failure only reaches the base handler, so the row keeps its unfollowed icon and
        // nothing else happens.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                onFollowed.run();
            }

            @Override
            public void onFailure(Throwable error, String msg) {
                super.onFailure(error, msg);
            }
        };

        HttpRequestUtils.post(Api.ADDFOLLOWUSER, params, handler);
    }


    /**
     * Generic lookup with an unchecked cast, so a view of the wrong type fails with
     * ClassCastException at the caller, not here.
     */
    public <T extends View> T $(View convertView, int viewId) {
        return (T) convertView.findViewById(viewId);
    }
}
