/*
 * Lists users from a FansBean.FansPro list, each row showing an avatar, a nickname, profile text
 * and a follow button whose label comes from booleanMap, which is keyed by user id. The map is
 * shared with the caller. The follow path and the unfollow path both call Api on a background
 * thread, write the map there, send a refresh_list broadcast and then post notifyItemChanged
 * through handler, so the row rebinds with its new label. Tapping a row opens MeHomePageActivity.
 * Tapping the button needs network and a logged-in user from GetUser; otherwise it shows a toast
 * or opens LoginActivity. The context passed in is cast to Activity in several places, so it has
 * to be one.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.bean.FansBean;
import cn.calsatec.bean.UserWeiboPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.NetTool;
import cn.calsatec.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FansFriendAdapter extends RecyclerView.Adapter<FansFriendAdapter.FansFriendHolder>{
    private Context activity;
    private NetTool netTool;
    /**
     * Follow state per user id, shared with whoever created the adapter; a missing entry counts as
     * not followed.
     */
    private Map<String, Boolean> booleanMap;
    private Map<String, UserWeiboPo> map;
    private DisplayImageOptions options;
    private int imagewidth;
    private int imageheight;
    private DisplayTool dt;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the list argument, so the caller and the adapter share
     * one list, and indexOf in the posted runnables searches its current contents.
     */
    List<FansBean.FansPro> newsList = new ArrayList<FansBean.FansPro>();

    private GetUser gu;
    private UsersPo upo;
    private Api api = new Api();
    private String buttonString;
    private Boolean isFollow = false;
    /**
     * Bound to the looper of the thread that builds the adapter, so runnables posted from the
     * worker threads touch views on that thread.
     */
    Handler handler = new Handler();

    public FansFriendAdapter(Context activity, List<FansBean.FansPro> newsList, Map<String, Boolean> booleanMap) {
        this.activity = activity;
        this.booleanMap = booleanMap;
        this.newsList = newsList;
        this.inflater = ((Activity)activity).getLayoutInflater();
        dt = new DisplayTool(activity);
        netTool = new NetTool();
        // A quarter of the screen width, with the height at width / 1.568; on a 1080px screen that
        // is 270 and (int)(270 / 1.568) = 172.
        imagewidth = dt.getwScreen() / 4;
        imageheight = (int) (imagewidth / 1.568);
    }

    @Override
    public int getItemCount()
    {
        return newsList.size();
    }

    @Override
    public FansFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansFriendHolder(inflater.inflate(R.layout.search_friend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FansFriendHolder holder, int position) {

        final FansBean.FansPro aboutMePo = newsList.get(position);
        if (aboutMePo == null) {// 防止出现空指针现象
            return;
        }
        if (aboutMePo.getImageid() != null && aboutMePo.getImageid().length() > 0) {
            // The URL is built from the image id plus the fixed ".jpg!s3" suffix. With a null or
            // empty id the view is reset to the empty-uri image.
            String url = Constant.RECIPEPIC + aboutMePo.getImageid() + ".jpg!s3";
            ImageLoader.getInstance().displayImage(url, holder.imageView, ImageUtil.getDisplayImageOptions());
        } else {
            ImageLoader.getInstance().displayImage(null, holder.imageView, ImageUtil.getDisplayImageOptions());
        }
        holder.title.setText(aboutMePo.getNickname());
        // 用户简介
        String userText = aboutMePo.getProfile();
        // Both branches make the text visible, and a null or empty profile falls back to a fixed
        // placeholder sentence, so a recycled row never keeps an old profile.
        if (userText != null && !userText.equals("")) {
            holder.userText.setVisibility(View.VISIBLE);
            holder.userText.setText(userText);
        } else {
            holder.userText.setVisibility(View.VISIBLE);
            holder.userText.setText("这家伙很懒，什么都没有留下");
        }

        // The logged-in user is looked up again on every bind; with no user, the button always
        // shows the not-followed label in the highlight colour.
        gu = new GetUser(activity);
        upo = gu.selectUserFromPhone();
        if (upo != null) {//已登录
            Boolean isFollow = booleanMap.get(aboutMePo.getId());
            if (isFollow == null || !isFollow) {//为null也说明没有关注
                buttonString = "＋关注";
                holder.tvAction.setTextColor(activity.getResources().getColor(R.color.fffc000));
            } else {
                buttonString = "已关注";
                holder.tvAction.setTextColor(activity.getResources().getColor(R.color.title_second));
            }
        } else {
            buttonString = "＋关注";
            holder.tvAction.setTextColor(activity.getResources().getColor(R.color.fffc000));
        }
        holder.tvAction.setText(buttonString);//保证未登录和一般情况的初始显示问题。

        // 给子VIEW注册点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's user id and nickname are passed to the profile screen as the extras id
                // and nickname.
                Intent iMe = new Intent(activity, MeHomePageActivity.class);
                iMe.putExtra("id", aboutMePo.getId());
                iMe.putExtra("nickname", aboutMePo.getNickname());
                activity.startActivity(iMe);
            }
        });

        holder.tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network and login are checked at click time, not at bind time, so a user who
                // logs in after the row was bound is picked up here.
                if (netTool.networkAvaliable(activity)) {
                    GetUser getUser = new GetUser(activity);
                    upo = getUser.selectUserFromPhone();
                    if (upo != null) {
                        // A followed user gets a confirmation dialog before unfollowing; a null or
                        // false entry goes straight to the follow request.
                        Boolean followed = booleanMap.get(aboutMePo.getId());
                        if (followed != null && followed) {
                            dialog(holder.tvAction, aboutMePo);
                        } else {
                            // The follow request runs off the main thread. The row is then rebound
                            // on the main thread. The map entry is set so a later rebind
                            // shows "已关注", and the broadcast lets listeners of "refresh_list"
                            // reload.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    api.addFollowUser(aboutMePo.getId(), (Activity) activity);
                                    buttonString = "已关注";
                                    isFollow = true;
                                    booleanMap.put(aboutMePo.getId(), isFollow);
                                    activity.sendBroadcast(new Intent(
                                            "refresh_list"));
                                    handler.post(new Runnable() {
                                        public void run() {
                                            // The position is looked up when the runnable runs,
                                            // because rows may have moved during the request; if
                                            // the item has left the list, indexOf gives -1 and
                                            // nothing is refreshed.
                                            int pos = newsList.indexOf(aboutMePo);
                                            if (pos >= 0) {
                                                FansFriendAdapter.this.notifyItemChanged(pos);
                                            }
                                        }
                                    });
                                }
                            }.start();
                        }
                    } else {//前往登录
                        // Request code 1 sends the login result to the hosting activity's
                        // onActivityResult, not to this adapter.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        ((Activity)activity).startActivityForResult(intent, 1);
                    }
                } else {//提示网络不佳
                    showNetToast();
                }
            }
        });
    }



    /**
     * Looks up the four child views once for each inflated row; the casts expect
     * search_friend_item to declare these ids with these view types.
     */
    class FansFriendHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView title;
        TextView userText;
        TextView tvAction;

        public FansFriendHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_friend_name);
            userText = (TextView) view.findViewById(R.id.tv_friend_intro);
            tvAction = (TextView) view.findViewById(R.id.tv_friend_action);
            imageView = (CircleImageView) view.findViewById(R.id.iv_friend_image);
        }
    }

    /**
     * Shows a fixed no-network message in the app's custom toast layout for the short duration.
     */
    private void showNetToast() {
        showNetToast(Toast.LENGTH_SHORT);
    }

    private View inflateView(int resourceId) {
        LayoutInflater inflate = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params on the XML root are not applied; the toast
        // sizes the view itself.
        return inflate.inflate(resourceId, null);
    }

    private void showNetToast(int duration) {
        View v = inflateView(R.layout.toast);
        TextView tv = (TextView) v.findViewById(R.id.content);
        tv.setText("无法连接网络");
        Toast toast = new Toast(activity);
        toast.setView(v);
        toast.setDuration(duration);
        toast.show();
    }

    public void showToast(String content) {
        // Any exception while the toast is built or shown is printed and swallowed, so callers
        // never see it.
        try {
            showToast(Toast.LENGTH_SHORT, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showToast(int duration, String content) {
        View v = inflateView(R.layout.toast);
        TextView tv = (TextView) v.findViewById(R.id.content);
        tv.setText(content);
        Toast toast = new Toast(activity);
        toast.setView(v);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * The label is chosen from isFollow, not read from buttonString.
     */
    private void updateView(final TextView tv, final Boolean isFollow) {
        // Posting through handler lets this be called from a worker thread, while the colour and
        // text are applied on the handler's thread.
        handler.post(new Runnable() {
            public void run() {
                if (isFollow) {
                    tv.setTextColor(activity.getResources().getColor(R.color.title_second));
                } else {
                    tv.setTextColor(activity.getResources().getColor(R.color.fffc000));
                }
                tv.setText(isFollow ? "已关注" : "＋关注");
            }
        });
    }

    public DisplayImageOptions getCircularDisplayImageOptions(int i) {
        // The options are built once and cached; later calls return the cached object, so the
        // corner radius i from the first call is kept.
        if (options == null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.color.cccccc)
                    // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.color.cccccc)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.color.cccccc)
                    // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(i))// 设置成圆角图片
                    .build();
            this.options = options;
            return options;
        }
        return options;
    }

    protected void dialog(final TextView textView, final FansBean.FansPro aboutMePo) {
        // Asks the user to confirm the unfollow; only the positive button sends the request.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage("是否取消关注?");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Follows the same steps as the follow path: the delete request runs off the main
                // thread, then the map entry becomes false, refresh_list is broadcast and the row
                // is rebound through handler.
                new Thread(new Runnable() {
                    public void run() {
                        api.deleteFollowUser(aboutMePo.getId(),
                                (Activity) activity);
                        buttonString = "＋关注";
                        isFollow = false;
                        booleanMap.put(aboutMePo.getId(), isFollow);
                        activity.sendBroadcast(new Intent("refresh_list"));
                        handler.post(new Runnable() {
                            public void run() {
                                int pos = newsList.indexOf(aboutMePo);
                                if (pos >= 0) {
                                    FansFriendAdapter.this.notifyItemChanged(pos);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; the follow state and the map stay unchanged.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
