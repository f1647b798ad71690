/*
 * Lists a user's own posts in a ListView using two row layouts. A normal row shows the date, text,
 * first image and image count; a share row shows the date, optional text, and an attachment image
 * and title. getItemViewType chooses the layout from the item's content type, and getViewTypeCount
 * declares two types so the ListView only hands back convertViews of the matching type. getView
 * either inflates a new row or takes the cached holder from a view tag keyed by type, then binds
 * every field on each call. setData replaces the contents of the list given to the constructor and
 * refreshes.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.model.TalkItem;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.TimeUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MeCenterTalkAdapter extends BaseAdapter {

    private List<TalkItem> talkItemList;
    private Context context;

    /**
     * View type codes. The ListView requires them to stay within 0 to getViewTypeCount() minus
     * one.
     */
    private static final int NORMAL = 0;
    private static final int SHARE = 1;

    public MeCenterTalkAdapter(Context context, List<TalkItem> talkItemList){
        this.context = context;
        this.talkItemList = talkItemList;
    }


    @Override
    public int getCount() {
        return talkItemList.size();
    }


    @Override
    public Object getItem(int position) {
        return talkItemList == null ? null :talkItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderNormal viewHolderNormal = null;
        ViewHolderShare viewHolderShare = null;
        TalkItem talkItem = talkItemList.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The type decides both which layout is inflated and which tag key holds the holder, so it
        // must agree with getItemViewType when views are recycled.
        int type = getItemViewType(position);
        String contentType = talkItem.getContentType();
        if (convertView == null){
            viewHolderNormal = new ViewHolderNormal();
            viewHolderShare = new ViewHolderShare();
            switch (type){
                case NORMAL://一般
                    convertView = inflater.inflate(R.layout.view_me_home_talk_item,null);
                    viewHolderNormal.tvMeHomeTalkDay = (TextView) convertView.findViewById(R.id.tv_me_home_talk_day);
                    viewHolderNormal.tvMeHomeTalkMonth = (TextView) convertView.findViewById(R.id.tv_me_home_talk_month);
                    viewHolderNormal.tvMeHomeTalkContent = (TextView) convertView.findViewById(R.id.tv_me_home_talk_content);
                    viewHolderNormal.tvMeHomeTalkImgNum = (TextView) convertView.findViewById(R.id.tv_me_home_talk_img_num);
                    viewHolderNormal.ivMeHomeTalkImg = (ImageView) convertView.findViewById(R.id.iv_me_home_talk_img);
                    viewHolderNormal.iv_me_home_video_img = (ImageView) convertView.findViewById(R.id.iv_me_home_video_img);
                    // The video marker is set here and again on every bind below.
                    if ("video".equals(contentType)){
                        viewHolderNormal.iv_me_home_video_img.setVisibility(View.VISIBLE);
                    }
                    // Each layout stores its holder under its own tag key, so the cast on reuse
                    // reads the right holder type.
                    convertView.setTag(R.id.tag_first,viewHolderNormal);
                    break;
                case SHARE://分享
                    convertView = inflater.inflate(R.layout.view_me_home_talk_share_item,null);
                    viewHolderShare.tvMeHomeTalkDay = (TextView) convertView.findViewById(R.id.tv_me_home_talk_day);
                    viewHolderShare.tvMeHomeTalkMonth = (TextView) convertView.findViewById(R.id.tv_me_home_talk_month);
                    viewHolderShare.tvMeHomeTalkContent = (TextView) convertView.findViewById(R.id.tv_me_home_talk_content);
                    viewHolderShare.tvMeHomeTalkShareContent = (TextView) convertView.findViewById(R.id.tv_me_home_talk_share_content);
                    viewHolderShare.ivMeHomeTalkImg = (ImageView) convertView.findViewById(R.id.iv_me_home_talk_img);
                    viewHolderShare.iv_me_home_video_img = (ImageView) convertView.findViewById(R.id.iv_me_home_video_img);
                    if ("video".equals(contentType)){
                        viewHolderShare.iv_me_home_video_img.setVisibility(View.VISIBLE);
                    }
                    convertView.setTag(R.id.tag_second,viewHolderShare);
                    break;
            }

        }else {
            // Reuse relies on getViewTypeCount: a convertView passed for this type was inflated
            // for the same type, so the tag lookup finds a holder.
            switch (type){
                case NORMAL://一般
                    viewHolderNormal = (ViewHolderNormal) convertView.getTag(R.id.tag_first);
                    break;
                case SHARE://分享
                    viewHolderShare = (ViewHolderShare) convertView.getTag(R.id.tag_second);
                    break;
            }
        }
        switch (type){
            case NORMAL:
                // Visibility is set both ways on every bind, since a recycled row may still show
                // the marker from a video post.
                viewHolderNormal.iv_me_home_video_img.setVisibility("video".equals(contentType) ? View.VISIBLE : View.GONE);
                String addtime = talkItem.getAddtime();
                // An empty addtime leaves the day and month texts as they were. Otherwise the time
                // is reformatted to year-month-day and split on dashes. The day part is shown as
                // is, and the month part is converted to Chinese numerals with the month suffix
                // added.
                if (addtime.length() > 0) {
                    addtime = TimeUtil.getYMDTimeFormat(addtime);
                    String[] split = addtime.split("-");
                    viewHolderNormal.tvMeHomeTalkDay.setText(split[2]);
                    viewHolderNormal.tvMeHomeTalkMonth.setText(TimeUtil.arabicNumToChineseNum((split[1])) + "月");
                }
                String imageids = talkItem.getImageids();
                // Trailing empty parts are dropped: "a,b" gives 2, "," gives 0 and skips the
                // image, and an empty string counts as no ids.
                String[] split = imageids.split(",");
                int imgNum = imageids.length() == 0 ? 0 : split.length;
                if (imgNum > 0){
                    // Only the first id is loaded, with the suffix string passed through to
                    // ImageUtil.
                    ImageUtil.setWidgetNetImage(split[0],".jpg!s5",viewHolderNormal.ivMeHomeTalkImg);
                } else {
                    // Passing a null URI makes the image loader apply the shared options'
                    // empty-URI setting, instead of leaving the picture a recycled row last held.
                    ImageLoader.getInstance().displayImage(null, viewHolderNormal.ivMeHomeTalkImg, ImageUtil.getDisplayImageOptions());
                }
                viewHolderNormal.tvMeHomeTalkContent.setText(talkItem.getText());
                // The count label is built from imgNum, so a post with no ids shows zero.
                viewHolderNormal.tvMeHomeTalkImgNum.setText("共" + imgNum + "张");
                break;
            case SHARE:
                viewHolderShare.iv_me_home_video_img.setVisibility("video".equals(contentType) ? View.VISIBLE : View.GONE);
                String shareAddtime = talkItem.getAddtime();
                if (shareAddtime.length() > 0) {
                    shareAddtime = TimeUtil.getYMDTimeFormat(shareAddtime);
                    String[] shareDateParts = shareAddtime.split("-");
                    viewHolderShare.tvMeHomeTalkDay.setText(shareDateParts[2]);
                    viewHolderShare.tvMeHomeTalkMonth.setText(TimeUtil.arabicNumToChineseNum(shareDateParts[1])+ "月");
                }
                // Without an attachment, the share row's image, text and title are left untouched
                // in this bind.
                if (talkItem.getAttachment() != null){
                    if (talkItem.getAttachment().getImageid() != null){
                        // The attachment image is requested at 50dp, converted to pixels through a
                        // fresh DisplayTool.
                        ImageUtil.setTalkShareWidgetNetImageWithSize(talkItem.getAttachment().getImageid(),new DisplayTool().dip2px(50),viewHolderShare.ivMeHomeTalkImg,true);
                    }
                    // The post's own text line is hidden when it is null or empty, so only the
                    // shared title remains.
                    if (talkItem.getText() != null && talkItem.getText().length() != 0){
                        viewHolderShare.tvMeHomeTalkContent.setVisibility(View.VISIBLE);
                        viewHolderShare.tvMeHomeTalkContent.setText(talkItem.getText());
                    }else{
                        viewHolderShare.tvMeHomeTalkContent.setVisibility(View.GONE);
                    }
                    viewHolderShare.tvMeHomeTalkShareContent.setText(talkItem.getAttachment().getTitle());
                }
                break;
        }
        return convertView;
    }

    private static class ViewHolderNormal{
        TextView tvMeHomeTalkDay;
        TextView tvMeHomeTalkMonth;
        TextView tvMeHomeTalkContent;
        TextView tvMeHomeTalkImgNum;
        ImageView ivMeHomeTalkImg;
        ImageView iv_me_home_video_img;
    }

    private static class ViewHolderShare{
        TextView tvMeHomeTalkDay;
        TextView tvMeHomeTalkMonth;
        TextView tvMeHomeTalkContent;
        TextView tvMeHomeTalkShareContent;
        ImageView ivMeHomeTalkImg;
        ImageView iv_me_home_video_img;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the base adapter's type instead of reading the
        // list.
        if (talkItemList == null || position >= talkItemList.size()){
            return super.getItemViewType(position);
        }else if (talkItemList.get(position).getContentType() == null || !talkItemList.get(position).getContentType().equals("share")){
            return NORMAL;
        }else {
            return SHARE;
        }
    }

    public void setData(List<TalkItem> talkList){
        // The list from the constructor is emptied and refilled in place, so that same object,
        // which the caller also holds, ends up containing the new items.
        talkItemList.clear();
        talkItemList.addAll(talkList);
        notifyDataSetChanged();
    }

}
