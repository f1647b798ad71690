/*
 * Binds a list of CookPo records to recycled list rows: getView reuses or inflates a row, keeps
 * its views in a ViewHolder, loads the picture through ImageUtil, and fills the title and the two
 * count fields. Titles contain marker words that getView turns into HTML font tags before
 * Html.fromHtml renders them. Every bind also reads the current user into the shared upo field.
 * The toast helpers inflate a custom layout through inflateView, and
 * getCircularDisplayImageOptions lazily builds rounded image options cached in the options field.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsatec.R;
import cn.calsatec.bean.CookPo;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.http.Api;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.NetTool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookFriendsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CookPo> mDatas;
    private Context context;
    private Boolean isFollow = false;
    private TextView tempTv;
    private String buttonString = "";
    private Api api = new Api();
    private NetTool netTool;
    private GetUser gu;
    private ViewHolder viewHolder;
    private UsersPo upo;
    private Map<String, TextView> tempTvMap = new HashMap<String, TextView>();
    /**
     * new Handler() binds to the Looper of the thread that builds the adapter, so Runnables posted
     * by updateView run on that thread.
     */
    Handler handler = new Handler();
    private DisplayImageOptions options;
    private Map<String, Boolean> map;

    public CookFriendsAdapter(Context context, List<CookPo> mData, Map<String, Boolean> map) { // 构造函数初始化List
        this.mDatas = mData;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.map = map;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once and stored in the tag; recycled rows skip findViewById by
        // reading the holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_search_friends_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivCookImg = (ImageView) convertView.findViewById(R.id.iv_friend_image);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
            viewHolder.collection = (TextView) convertView.findViewById(R.id.collection);
            viewHolder.enjoy = (TextView) convertView.findViewById(R.id.enjoy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        netTool = new NetTool();
        CookPo po = mDatas.get(position);
        // The image size is 45dp converted to pixels, so the request scales with screen density.
        ImageUtil.setWidgetNetImageWithSize(po.getPic(),new DisplayTool().dip2px(45.0), viewHolder.ivCookImg,true);

        String start = "/ecook";
        String end = "ecook";
        // "/ecook" must be replaced before "ecook" because it contains "ecook". For the title
        // "ecookTom/ecook Lee", the first replace gives "ecookTom</font> Lee" and the second gives
        // "<font color="#535353">Tom</font> Lee". Swapping the two steps would leave "/<font ...>"
        // in place of the closing tag.
        String title = po.getTitle().replace(start, "</font>");
        title = title.replace(end, "<font color=\"#535353\">");
        Spanned s = Html.fromHtml(title);
        viewHolder.tvName.setText(s); // 名字
        viewHolder.collection.setText(po.getFansCount()); // 收藏
        viewHolder.enjoy.setText(po.getRecipeCount());
        String closeMarker = "/ecook";
        String openMarker = "ecook";
        // The profile text uses the same marker pair, with a lighter grey colour; null or empty
        // profiles skip this block.
        if (po.getProfile() != null && po.getProfile().length() > 0) {
            String contentdesc = po.getProfile().replace(closeMarker, "</font>");
            contentdesc = contentdesc.replace(openMarker, "<font color=\"#999999\">");
            Html.fromHtml(contentdesc);
            if (contentdesc != null && !contentdesc.equals("")) {
            }
        }
        // A new GetUser is built on every bind, so upo always holds the user read during the most
        // recent getView call.
        gu = new GetUser(context);
        upo = gu.selectUserFromPhone();
        return convertView;
    }

    /**
     * The text comes from the buttonString field, not from a parameter, so a caller sets
     * buttonString before calling this. true selects the fe5233f colour with the normal
     * background, and false selects the title colour with the action background.
     */
    private void updateView(final TextView tv, final Boolean isFollow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFollow) {
                    if (tv != null) {
                        tv.setTextColor(context.getResources().getColor(R.color.fe5233f));
                        tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_friend_normal));
                    }
                } else {
                    if (tv != null) {
                        tv.setTextColor(context.getResources().getColor(R.color.title));
                        tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_friend_action));
                    }
                }
                tv.setText(buttonString);
            }
        });
    }

    private class ViewHolder {
        private ImageView ivCookImg;
        private TextView tvName;
        private TextView collection;
        private TextView enjoy;
    }

    /**
     * Duration 0 is the value of Toast.LENGTH_SHORT.
     */
    private void showNetToast() {
        showNetToast(0);
    }

    private void showNetToast(int leng) {
        View contentView = inflateView(R.layout.toast);
        TextView textView = (TextView) contentView.findViewById(R.id.content);
        textView.setText("无法连接网络");
        Toast toast = new Toast(context);
        toast.setView(contentView);
        toast.setDuration(leng);
        toast.show();
    }


    /**
     * Any exception thrown while inflating or showing the toast is printed and not passed to the
     * caller.
     */
    public void showToast(String msg) {
        try {
            //Length_short
            showToast(0, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showToast(int leng, String msg) {
        View contentView = inflateView(R.layout.toast);
        TextView textView = (TextView) contentView.findViewById(R.id.content);
        textView.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(contentView);
        toast.setDuration(leng);
        toast.show();
    }

    /**
     * The layout is inflated with no parent, so it has no parent layout params until the Toast
     * attaches it.
     */
    private View inflateView(int resource) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return vi.inflate(resource, null);
    }

    /**
     * 圆角处理
     */

    public DisplayImageOptions getCircularDisplayImageOptions(int roundInt) {
        // The options are built only on the first call. Later calls return that same object
        // whatever roundInt they pass, so the first radius is kept.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.color.cccccc)
                    .showImageForEmptyUri(R.color.cccccc)
                    .showImageOnFail(R.color.cccccc)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(roundInt))
                    .build();
        }
        return options;
    }

}
