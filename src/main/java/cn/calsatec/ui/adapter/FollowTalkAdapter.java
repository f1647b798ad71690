/*
 * Feeds a RecyclerView with a mixed feed of talk rows: recommended users, a rotating ad banner, a
 * message header, plain talks, videos, recipes, collections and shares. onCreateViewHolder picks a
 * layout and holder from each item's type ordinal, and onBindViewHolder dispatches on the holder's
 * class. The click handlers it wires start activities, log analytics events, post like requests or
 * pass comment, reply and delete actions to the owning fragment. Actions that need a signed-in
 * user go through canCommentOrLike, which reads the fragment's isLogin flag. The banner's pager,
 * dot row and page index are adapter fields driven by a Handler that advances every four seconds,
 * so they always refer to the banner row bound last.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsatec.R;
import cn.calsatec.adapter.VideoAdapter;
import cn.calsatec.event.OnItemLongClickListener;
import cn.calsatec.fragment.FollowTalkFragment;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CommentPo;
import cn.calsatec.model.RecUserPo;
import cn.calsatec.model.TalkBanner;
import cn.calsatec.model.TalkHeader;
import cn.calsatec.model.TalkItem;
import cn.calsatec.model.TalkItemType;
import cn.calsatec.model.TalkListItem;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.MeMsgActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.ui.activities.TalkImagePreview;
import cn.calsatec.ui.activities.WatchVideoActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.UrlTool;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.view.viewholder.TalkShareHolder;
import cn.calsatec.widget.LinearListView;
import cn.calsatec.widget.NoScrollGridView;
import cn.calsatec.widget.PullLoadMoreRecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关注页面的聊一聊列表的Adapter
 */
public class FollowTalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

     private final long DELAY_TIME = 300;
     /**
      * Used to inflate layouts, load resources, start activities and send broadcasts; the
      * constructor casts it to Activity, so it must be one.
      */
     private Context context;
     /**
      * Supplies isLogin, secretCount and aboutMeCount, and receives every comment, reply and
      * delete action raised from a row.
      */
     private FollowTalkFragment talkFragment;
     /**
      * The caller's own list object, not a copy; setData and the like callbacks change it in
      * place, so the caller sees every change.
      */
     private List<TalkListItem> talkListItemList;
     /**
      * Only used to turn pull-to-refresh off while the banner is being dragged and back on once
      * the drag ends.
      */
     private PullLoadMoreRecyclerView recyclerView;
     private DisplayTool displayTool;
     private OnItemLongClickListener onItemLongClickListener;
     /**
      * Replaced each time a row that has comments is bound, so it holds the comment adapter of the
      * most recently bound such row.
      */
     public CommentAdapter commentAdapter;
     /**
      * A single share popup reused by the relay button of every talk and non-talk row.
      */
     private final RecipeShareAndCollect talkSharePopwin;
     private AdImageAdapter imgAdapter;
     /**
      * Set from the banner row on each bind; the Handler reads its size when it advances the page.
      */
     private List<TalkBanner> adList;
     // 广告栏当前显示的列表
     private List<TalkBanner> shownBannerList;
     /**
      * Points at the pager of the last bound banner row; the Handler and the page listener both
      * drive this instance.
      */
     private ViewPager adViewPager;
     //轮播广告的dot
     private LinearLayout llDots;
     /**
      * Index the Handler moves forward on each auto-advance; MSG_PAGE_CHANGED messages overwrite
      * it with the page the user actually landed on.
      */
     private int currentItem = 0;
     //广告栏前一个位置
     private int preDotPosition = 0;
     /**
      * Starts true and is set to false only by a failed follow request; nothing shown here ever
      * sets it back to true.
      */
     private boolean isFollowSuccess = true;

     /**
      * The context must be an Activity, because the share popup is built with an Activity cast and
      * throws ClassCastException otherwise.
      */
     public FollowTalkAdapter(Context context, FollowTalkFragment talkFragment,
                              List<TalkListItem> talkListItemList, PullLoadMoreRecyclerView recyclerView) {
          this.context = context;
          this.talkFragment = talkFragment;
          this.talkListItemList = talkListItemList;
          this.recyclerView = recyclerView;
          displayTool = new DisplayTool(context);
          // Built once here and shared by every row's relay button, instead of being created on
          // each click.
          talkSharePopwin = new RecipeShareAndCollect((Activity)context);
     }

     /**
      *  长摁事件监听器
      * @param onItemLongClickListener
      */
     public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
          // Used both for long presses on a talk's text and for long presses on any row except the
          // header.
          this.onItemLongClickListener = onItemLongClickListener;
     }

     /**
      * The view type is a TalkItemType ordinal, as returned by getItemViewType. Recipe and
      * collection rows share one album layout and holder, and video rows reuse the talk layout
      * with TalkViewHolder.
      */
     @Override
     public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

          if (type == TalkItemType.ITEM_TYPE_REC.ordinal()){
               //推荐用户view
               View recView = LayoutInflater.from(context).inflate(R.layout.view_talk_recommend, parent, false);
               return new Recommend(recView);
          }else if (type == TalkItemType.ITEM_TYPE_AD.ordinal()){
               //广告view
               View adView = LayoutInflater.from(context).inflate(R.layout.view_talk_ad_banner, parent, false);
               return new Ad(adView);
          }else if (type == TalkItemType.ITEM_TYPE_HEADER.ordinal()){
               //聊一聊页头
               View headerView = LayoutInflater.from(context).inflate(R.layout.view_talk_header, parent, false);
               return new Header(headerView);
          } else if (type == TalkItemType.ITEM_TYPE_TALK.ordinal()){
               //聊一聊 view
               View talkView = LayoutInflater.from(context).inflate(R.layout.view_talk_item, parent, false);
               return new TalkViewHolder(talkView);
          }else if (type == TalkItemType.ITEM_TYPE_RECIPE.ordinal()){
               //食谱view
               View recipeView = LayoutInflater.from(context).inflate(R.layout.view_talk_album_item, parent, false);
               return new NonTalkViewHolder(recipeView);
          }else if (type == TalkItemType.ITEM_TYPE_COLLECTION.ordinal()){
               //专题view
               View collectionView = LayoutInflater.from(context).inflate(R.layout.view_talk_album_item, parent, false);
               return new NonTalkViewHolder(collectionView);
          } else if (type == TalkItemType.ITEM_TYPE_SHARE.ordinal()){
               //分享view
               View shareView = LayoutInflater.from(context).inflate(R.layout.view_talk_share_item, parent, false);
               // The share holder gets the whole list and the context, and does its own binding in
               // refreshUI.
               return new TalkShareHolder(shareView, talkListItemList, context);
          }else if(type == TalkItemType.ITEM_TYPE_VIDEO.ordinal()) {
               // 视频
               View videoView = LayoutInflater.from(context).inflate(R.layout.view_talk_item,parent,false);
               return new TalkViewHolder(videoView);
          }else {
               // Any type value without a matching ordinal branch fails at inflate time instead of
               // showing a blank row.
               throw new RuntimeException("there is no type that matches the type "
                       + type + " make sure your using types correctly");
          }
     }

     /**
      * 更新数据
      */
     public void setData(List<TalkListItem> talkListItems){
          // Clears and refills the same list object the caller passed in. Passing that same list
          // here would empty it before copying, leaving the feed empty.
          talkListItemList.clear();
          talkListItemList.addAll(talkListItems);
          notifyDataSetChanged();
     }

     /**
      * Dispatches on the holder's class, not on the item type. Each row's listeners capture the
      * adapter position passed in at bind time and use it for fragment calls and model updates.
      */
     @Override
     public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

          // Loaded fresh on every bind. setCompoundDrawables draws using each drawable's own
          // bounds, so the 20 dp square set below is what gives the icons their size.
          Drawable commentDrawable = context.getResources().getDrawable(R.mipmap.ic_comment);
          Drawable relayDrawable = context.getResources().getDrawable(R.drawable.talk_relay_icon);

          commentDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
          relayDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));

          if (holder instanceof Recommend){
               setRecommend(talkListItemList.get(position).getRecUserPoList(), holder);
          }else if (holder instanceof Ad){
               //广告栏
               adList = talkListItemList.get(position).getTalkBannerList();
               // A null or empty banner list hides only the pager; the dot row and the adapter's
               // banner fields keep whatever the previous bind left in them.
               if (adList != null && adList.size() > 0){
                    Ad ad = (Ad) holder;
                    // Storing the pager and dots in fields is what lets the Handler and the page
                    // listener reach them later, outside this bind call.
                    adViewPager = ad.vpAd;
                    //轮播小圆点布局
                    llDots = ad.llDots;
                    adViewPager.setVisibility(View.VISIBLE);
                    // The banner keeps a 720:165 ratio to the screen width; a 1080 px wide screen
                    // gives 1080 * 165 / 720 = 247.5, cast to 247 px.
                    float screenWidth = new DisplayTool().getwScreen();
                    float adHeight = 165;
                    RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams((int)screenWidth, (int)(screenWidth * adHeight / 720));
                    adViewPager.setLayoutParams(pvParams);
                    // Builds or reuses the dots, image adapter and page listener, then wires the
                    // banner clicks.
                    setViewPager(adList);
               }else {
                    ((Ad)holder).vpAd.setVisibility(View.GONE);
               }
          }else if (holder instanceof Header){
               //聊一聊页头
               final TalkHeader talkHeader = talkListItemList.get(position).getTalkHeader();
               Header header = (Header)holder;
               // Shows the header's message count taken from the TalkHeader model.
               header.tvMsgNum.setText(talkHeader.getNum());
               // The ".jpg!s1" suffix is also used for every user avatar in the talk and non-talk
               // rows.
               ImageUtil.setWidgetNetImage(talkHeader.getAvatarId(), ".jpg!s1", header.circleAvatar);
               // Clicking the header opens the message screen, then broadcasts the reset that
               // clears the header's count.
               header.rlHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         //跳转到消息页面
                         Intent intent = new Intent(context, MeMsgActivity.class);
                         // The counts are read from the fragment at click time, not at bind time,
                         // so the latest values are passed on.
                         intent.putExtra("secretCount", talkFragment.secretCount);
                         intent.putExtra("aboutMeCount", talkFragment.aboutMeCount);
                         context.startActivity(intent);
                         //清除页头的消息提示数目
                         Intent intent1 = new Intent("reset_notify_msg");
                         // Sent right after starting the message screen; the receiver of
                         // "reset_notify_msg" is expected to clear the header's count.
                         context.sendBroadcast(intent1);
                    }
               });
          }else {
               // Every remaining row type carries a TalkItem; banner, header and recommend rows
               // were handled above.
               final TalkItem talkItem = talkListItemList.get(position).getTalkItem();
               if (holder instanceof TalkShareHolder){
                    //分享页面
                    TalkShareHolder shareHolder = (TalkShareHolder) holder;
                    // Share rows delegate all of their binding to TalkShareHolder, passing the row
                    // position and the fragment.
                    shareHolder.refreshUI(talkItem, position, null, talkFragment);
               }else if (holder instanceof TalkViewHolder){
                    //聊一聊页面
                    final String topicId = talkItem.getContentId();
                    final String topicName = talkItem.getContentName();
                    final String topicType = talkItem.getContentType();
                    String userImageId = talkItem.getUserimageid();
                    TalkViewHolder talkHolder = (TalkViewHolder) holder;
                    ImageUtil.setWidgetNetImage(userImageId, ".jpg!s1", talkHolder.circleAvatar);
                    // Maps the four known user types to badge drawables. Holders are recycled, so
                    // the final branch clears any badge a previous row left behind.
                    if (talkItem.getUsertype().equals("Professional")){
                         talkHolder.typeImage.setImageResource(R.drawable.top_p);
                    }else if (talkItem.getUsertype().equals("Verified")){
                         talkHolder.typeImage.setImageResource(R.drawable.top_v);
                    }else if (talkItem.getUsertype().equals("Business")){
                         talkHolder.typeImage.setImageResource(R.drawable.top_b);
                    }else if (talkItem.getUsertype().equals("Editor")){
                         talkHolder.typeImage.setImageResource(R.drawable.top_e);
                    }else {
                         talkHolder.typeImage.setImageDrawable(null);
                    }
                    // The name is trimmed before display; getUsername must not return null here.
                    talkHolder.tvNickname.setText(talkItem.getUsername().trim());
                    // Both the avatar and the nickname open the poster's home page.
                    talkHolder.circleAvatar.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              clickUserNameAvatarEvent(talkItem.getUserid());
                         }
                    });
                    talkHolder.tvNickname.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              clickUserNameAvatarEvent(talkItem.getUserid());
                         }
                    });
                    // Serialized once per bind and appended to the URL of every @ link in the
                    // text.
                    final String atUserJson = JsonTool.listToJson(talkItem.getAtUserList());
                    // The display time and the action text are joined into one label for talk
                    // rows; non-talk rows put them in separate views.
                    talkHolder.tvTimeAgo.setText(talkItem.getDisplaytime() + talkItem.getSplitText());
                    final String content = talkItem.getText();
                    //设置内容、话题和@用户
                    if (TextUtils.isEmpty(content)) {
                         // Rows with no text hide the content view, so a recycled row shows no
                         // stale text and gets no long-press listener in this branch.
                         talkHolder.tvContent.setVisibility(View.GONE);
                    } else {
                         talkHolder.tvContent.setVisibility(View.VISIBLE);
                         talkHolder.tvContent.setText(content);
                         // Topic links are added first and @ links second, both working on the
                         // text just set; setText must come before either call.
                         talkHolder.addTopicLinker(topicId, topicName, topicType);
                         talkHolder.addAtLinker(atUserJson);
                         // A long press on the text reports the content view and the row position
                         // to the adapter's listener, if one is set.
                         talkHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                              @Override
                              public boolean onLongClick(View v) {
                                   if (onItemLongClickListener != null) {
                                        onItemLongClickListener.onItemLongClick(((TalkViewHolder)holder).tvContent, position);
                                   }
                                   // Returning false reports the long press as not consumed.
                                   return false;
                              }
                         });
                    }
                    //图片
                    String imgIds = talkItem.getImageids();
                    // Image ids arrive as one comma-joined string. An empty string splits into a
                    // single empty entry, which falls into the one-column branch below.
                    String[] imgId_Array = imgIds.split(",");
                    // Copied into an ArrayList because putStringArrayListExtra needs that type
                    // when the preview screen is opened.
                    talkHolder.imgUrlList = new ArrayList<>(Arrays.asList(imgId_Array));
                    ViewGroup.LayoutParams layoutParams = talkHolder.mGridView.getLayoutParams();
                    if (talkHolder.imgUrlList != null) {
                         int imgCount = talkHolder.imgUrlList.size();
                         // One image uses a single column 200 dp wide.
                         if (imgCount == 1) {
                              talkHolder.mGridView.setNumColumns(1);
                              layoutParams.width = displayTool.dip2px(200);
                         } else if (imgCount == 2 || imgCount == 3 || imgCount == 4) {
                              talkHolder.mGridView.setNumColumns(2);
                              int padding = displayTool.dip2px(100);
                              int space = displayTool.dip2px(8);
                              layoutParams.width = (padding * 2 + space);
                         } else {
                              talkHolder.mGridView.setNumColumns(3);
                              int padding = displayTool.dip2px(120);
                              int screenW = displayTool.getwScreen() - padding;
                              int width = (screenW / 3) * 3;
                              int space = displayTool.dip2px(8);
                              layoutParams.width = (width + 2 * space);
                         }
                         // The width is written back explicitly so the grid resizes even though
                         // its params object was modified in place.
                         talkHolder.mGridView.setLayoutParams(layoutParams);
                         // A "video" content type shows the video adapter; every other type shows
                         // the image grid. The value must not be null.
                         if (topicType.equals("video")){
                              VideoAdapter videoAdapter = new VideoAdapter(context, talkHolder.imgUrlList);
                              talkHolder.mGridView.setAdapter(videoAdapter);
                         }else {
                              NineImgAdapter nineImgAdapter = new NineImgAdapter(context, talkHolder.imgUrlList);
                              talkHolder.mGridView.setAdapter(nineImgAdapter);
                         }
                         // Item clicks branch on the content type again: videos open the player,
                         // and anything else opens the image preview at the clicked index.
                         talkHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                              @Override
                              public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                                   Intent intent;
                                   if (talkItem.getContentType().equals("video")){
                                        // Plays the attachment URL, not the grid's id list; the
                                        // attachment must be present for video items.
                                        String videoUrl = talkItem.getAttachment().getUrl();
                                        intent = new Intent(context, WatchVideoActivity.class);
                                        intent.putExtra("url", videoUrl);
                                        context.startActivity(intent);
                                   }else {
                                        //进入图片预览页面
                                        intent = new Intent(context, TalkImagePreview.class);
                                        // Reads the list through the holder at click time, so a
                                        // rebind that replaced imgUrlList sends the newer list.
                                        intent.putStringArrayListExtra("imgIdList", ((TalkViewHolder) holder).imgUrlList);
                                        intent.putExtra("position", idx);
                                        intent.putExtra("talkId", talkItem.getId());
                                        intent.putExtra("userId", talkItem.getUserid());
                                        // Talk type 0 marks a plain talk; non-talk rows send 1 for
                                        // a recipe and 2 for a collection.
                                        intent.putExtra("talkType", 0);
                                        context.startActivity(intent);
                                        //点击图片统计
                                        HashMap<String, String> map = new HashMap<>();
                                        // Logs an analytics "talk_clicked" event with type "pic"
                                        // for image opens only, not for video plays.
                                        map.put("type", "pic");
                                        MobclickAgent.onEvent(context, "talk_clicked", map);
                                   }
                              }
                         });
                    }
                    //设置评论图标
                    talkHolder.tvComment.setCompoundDrawables(commentDrawable, null, null, null);
                    //设置分享图标
                    talkHolder.tvRelay.setCompoundDrawables(relayDrawable, null, null, null);
                    //设置评论数
                    talkHolder.tvComment.setText(talkItem.getCommentnum());
                    // Shows the comment count straight from the model string.
                    talkHolder.tvComment.setText(talkItem.getCommentnum());
                    talkHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              // A signed-out user is sent to the login screen and nothing else
                              // happens.
                              if (!canCommentOrLike()) return;
                              String talkId = talkItem.getId();
                              // Empty user, name and comment id fields mean a comment on the talk
                              // itself rather than a reply to a comment.
                              talkFragment.doReviewEvent(talkId, "", "", "", position);
                         }
                    });
                    // Opens the shared popup for this talk, anchored to the relay view id with the
                    // fixed arguments shown.
                    talkHolder.tvRelay.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              //分享功能
                              if (talkItem != null) {
                                   talkSharePopwin.showTopWindow(R.layout.popwindows_share, talkItem,
                                           talkItem.getId(),
                                           R.id.tv_talk_item_relay, false, "2");
                              }
                         }
                    });
                    // Without like state the count is cleared and the listener removed, so a
                    // recycled row cannot toggle the likes of a previous item.
                    final TalkItem.LikeState likeState = talkItem.getTalkLikeWebPo();
                    if (likeState != null) {

                         talkHolder.tvLike.setText(likeState.getLikenum());
                         Drawable likeDrawable = null;
                         // "1" means the current user has already liked the talk, and that picks
                         // the filled icon.
                         if (TextUtils.equals(likeState.getIsLike(), "1")) {
                              likeDrawable = context.getResources().getDrawable(R.mipmap.ic_liked);
                         } else {
                              likeDrawable = context.getResources().getDrawable(R.mipmap.ic_like);
                         }
                         // Same 20 dp bounds as the other icons, needed because
                         // setCompoundDrawables uses the drawable's own bounds.
                         likeDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                         talkHolder.tvLike.setCompoundDrawables(likeDrawable, null, null, null);
                         // Toggles the like. The analytics event is logged before the request,
                         // whichever direction is chosen.
                         talkHolder.tvLike.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                   if (!canCommentOrLike()) return;
                                   HashMap<String, String> map = new HashMap<>();
                                   map.put("type", "like");
                                   MobclickAgent.onEvent(context, "talk_clicked", map);
                                   // The count is parsed from the displayed text, not from the
                                   // model, so non-numeric text throws NumberFormatException.
                                   int likeNum = Integer.parseInt(((TalkViewHolder) holder).tvLike.getText().toString());
                                   // A liked talk sends "0" with one less; otherwise it sends "1"
                                   // with one more. For example, a liked talk showing 5 posts "0"
                                   // with 4, and the icon and text change only after the server
                                   // answers with state 200.
                                   if (TextUtils.equals(likeState.getIsLike(), "1")) {
                                        --likeNum;
                                        ((TalkViewHolder) holder).clickLike(talkItem.getId(), "0", likeNum, position);
                                   } else {
                                        ++likeNum;
                                        ((TalkViewHolder) holder).clickLike(talkItem.getId(), "1", likeNum, position);
                                   }
                              }
                         });
                    } else {
                         talkHolder.tvLike.setText("");
                         talkHolder.tvLike.setOnClickListener(null);
                    }
                    // Comments get a fresh CommentAdapter on each bind; an empty or null list
                    // hides the comment area.
                    List<CommentPo> commentPoList = talkItem.getCommentPoList();
                    if (commentPoList != null && commentPoList.size() > 0) {
                         talkHolder.linearListView.setVisibility(View.VISIBLE);
                         commentAdapter = new CommentAdapter(context, commentPoList, false);
                         talkHolder.linearListView.setAdapter(commentAdapter);
                         // The signed-in user id is read once per bind and compared with comment
                         // and talk owners inside the listeners.
                         final SharedPreferencesUtil spu = new SharedPreferencesUtil();
                         final String meUid = spu.getUserid(context);
                         final String talkId = talkItem.getId();
                         final String talkOwnerId = talkItem.getUserid();
                         // A tap on the user's own comment starts the delete flow; a tap on anyone
                         // else's starts a reply to it. Both need login.
                         commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                              @Override
                              public void onItemClick(View view, final CommentPo comment) {
                                   if (!canCommentOrLike()) return;
                                   String commentUid = comment.getUserid();
                                   String username = comment.getUsername();
                                   String commentId = comment.getId();
                                   //如果是自己的评论 单击进行删除
                                   if (TextUtils.equals(commentUid, meUid)) {
                                        // The two booleans select the delete variant in the
                                        // fragment; this pair is used for the user's own comment.
                                        talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                false, true, position, comment);
                                   } else {
                                        //别人的评论 单击回复
                                        talkFragment.doReviewEvent(talkId, commentUid, username, commentId, position);
                                   }
                              }
                         });
                         // The three long-press cases are the user's own comment, another person's
                         // comment on the user's own talk, and another's comment on someone else's
                         // talk; each passes a different flag pair.
                         commentAdapter.setOnItemLongClickListener(new CommentAdapter.OnItemLongClickListener() {
                              @Override
                              public void onLongClick(View view, CommentPo comment) {
                                   // Unlike the tap path, a signed-out long press is ignored
                                   // silently instead of opening the login screen.
                                   if (!talkFragment.isLogin) return;
                                   //长按自己的评论
                                   if (TextUtils.equals(comment.getUserid(), meUid)) {
                                        talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                false, true, position, comment);
                                   } else if (TextUtils.equals(talkItem.getUserid(), meUid)) {
                                        //长按别人回复我的评论
                                        talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                true, true, position, comment);
                                   } else {
                                        //长按别人的评论
                                        talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                true, false, position, comment);
                                   }
                              }
                         });
                         // The "more" entry opens the talk detail screen with the talk id and its
                         // owner's id, then logs a "detail" analytics event.
                         commentAdapter.setOnMoreItemClickListener(new CommentAdapter.OnMoreItemClickListener() {
                              @Override
                              public void onMoreItemClick(View v) {
                                   //进入评论详情页面
                                   Intent intent = new Intent(context, TalkDetailActivity.class);
                                   intent.putExtra("talkId", talkId);
                                   intent.putExtra("userId", talkOwnerId);
                                   context.startActivity(intent);
                                   //查看详情
                                   HashMap<String, String> map = new HashMap<>();
                                   map.put("type", "detail");
                                   MobclickAgent.onEvent(context, "talk_clicked", map);
                              }
                         });
                    } else {
                         talkHolder.linearListView.setVisibility(View.GONE);
                    }
               }else if (holder instanceof NonTalkViewHolder){
                    // Recipe and collection rows: same header block as talks, plus a single cover
                    // image and a title that opens the content.
                    String userImageId = talkItem.getUserimageid();
                    NonTalkViewHolder nonTalkHolder = (NonTalkViewHolder) holder;
                    ImageUtil.setWidgetNetImage(userImageId, ".jpg!s1", nonTalkHolder.circleAvatar);
                    // Same badge mapping as talk rows; the final branch clears a badge left on a
                    // recycled holder.
                    if (talkItem.getUsertype().equals("Professional")){
                         nonTalkHolder.typeImage.setImageResource(R.drawable.top_p);
                    }else if (talkItem.getUsertype().equals("Verified")){
                         nonTalkHolder.typeImage.setImageResource(R.drawable.top_v);
                    }else if (talkItem.getUsertype().equals("Business")){
                         nonTalkHolder.typeImage.setImageResource(R.drawable.top_b);
                    }else if (talkItem.getUsertype().equals("Editor")){
                         nonTalkHolder.typeImage.setImageResource(R.drawable.top_e);
                    }else {
                         nonTalkHolder.typeImage.setImageDrawable(null);
                    }
                    nonTalkHolder.tvNickname.setText(talkItem.getUsername().trim());
                    nonTalkHolder.circleAvatar.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              clickUserNameAvatarEvent(talkItem.getUserid());
                         }
                    });
                    nonTalkHolder.tvNickname.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              clickUserNameAvatarEvent(talkItem.getUserid());
                         }
                    });
                    // Here time and action text go to separate views, unlike the joined label in
                    // talk rows.
                    nonTalkHolder.tvTimeAgo.setText(talkItem.getDisplaytime());
                    nonTalkHolder.tvDoWhat.setText(talkItem.getSplitText());
                    nonTalkHolder.tvContent.setText(talkItem.getContentText());
                    // A tap on the title opens the recipe detail screen for "recipe" with "_id",
                    // or the collection screen for "collectionsort" with "sid", carrying the
                    // content id.
                    nonTalkHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                              Intent intent = new Intent();
                              String type = talkItem.getContentType();
                              String contentId = talkItem.getContentId();
                              if (TextUtils.equals(type, "recipe")){
                                   intent.setClass(context, NewRecipDetail.class);
                                   intent.putExtra("_id", contentId);
                              }else if (TextUtils.equals(type, "collectionsort")){
                                   intent.setClass(context, CollectionSpecialActivity.class);
                                   intent.putExtra("sid", contentId);
                              }
                              // For types other than the two handled above, the intent is started
                              // without a target class set.
                              context.startActivity(intent);
                         }
                    });
                    final String imgId_big = talkItem.getImageids();
                    // With no image id the row shows a built-in placeholder; otherwise it loads
                    // the larger ".jpg!s4" size.
                    if (TextUtils.isEmpty(imgId_big)){
                         nonTalkHolder.ivPageImg.setImageResource(R.mipmap.ic_talk_non_image);
                    }else {
                         ImageUtil.setWidgetNetImage(imgId_big, ".jpg!s4", nonTalkHolder.ivPageImg);
                    }
                    String imgId = talkItem.getImageids();
                    // Cleared first because the holder is reused; the list always ends with
                    // exactly one id, so the preview opens at index 0.
                    nonTalkHolder.imgUrlList.clear();
                    nonTalkHolder.imgUrlList.add(imgId);
                    nonTalkHolder.ivPageImg.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View view) {
                              String type = talkItem.getContentType();
                              // Defaults to 1 (recipe) and becomes 2 only for "collectionsort", so
                              // any other type is previewed as a recipe.
                              int talkType = 1;//食谱
                              if (TextUtils.equals(type, "recipe")){
                                   talkType = 1;
                              }else if (TextUtils.equals(type, "collectionsort")){
                                   talkType = 2;//专题
                              }
                              //进入图片预览页面
                              Intent intent = new Intent(context, TalkImagePreview.class);
                              // Passes the single-entry list through the holder so the preview
                              // sees the id set during the latest bind.
                              intent.putStringArrayListExtra("imgIdList",((NonTalkViewHolder) holder).imgUrlList);
                              intent.putExtra("position", 0);
                              intent.putExtra("talkId",talkItem.getId());
                              intent.putExtra("userId",talkItem.getUserid());
                              intent.putExtra("talkType",talkType);
                              context.startActivity(intent);
                              //点击图片统计
                              HashMap<String,String> map = new HashMap<>();
                              map.put("type","pic");
                              MobclickAgent.onEvent(context,"talk_clicked",map);
                         }
                    });
                    //设置评论图标
                    nonTalkHolder.tvComment.setCompoundDrawables(commentDrawable, null, null, null);
                    //设置分享图标
                    nonTalkHolder.tvRelay.setCompoundDrawables(relayDrawable, null, null, null);
                    //设置评论数
                    nonTalkHolder.tvComment.setText(talkItem.getCommentnum());
                    // Same as talk rows: needs login, and the empty fields mean a comment on the
                    // item itself.
                    nonTalkHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              if (!canCommentOrLike()) return;
                              String talkId = talkItem.getId();
                              talkFragment.doReviewEvent(talkId, "", "", "", position);
                         }
                    });

                    // Shares through the same popup and arguments as talk rows.
                    nonTalkHolder.tvRelay.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                              //分享功能
                              if (talkItem != null) {
                                   talkSharePopwin.showTopWindow(R.layout.popwindows_share, talkItem,
                                           talkItem.getId(),
                                           R.id.tv_talk_item_relay, false, "2");
                              }
                         }
                    });

                    // Null like state clears the count and listener, as in talk rows.
                    final TalkItem.LikeState likeState = talkItem.getTalkLikeWebPo();
                    if (likeState != null) {

                         nonTalkHolder.tvLike.setText(likeState.getLikenum());
                         Drawable likeDrawable = null;
                         if (TextUtils.equals(likeState.getIsLike(), "1")) {
                              likeDrawable = context.getResources().getDrawable(R.mipmap.ic_liked);
                         } else {
                              likeDrawable = context.getResources().getDrawable(R.mipmap.ic_like);
                         }
                         likeDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                         nonTalkHolder.tvLike.setCompoundDrawables(likeDrawable, null, null, null);
                         nonTalkHolder.tvLike.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                   if (!canCommentOrLike()) return;
                                   // Parsed from the shown text, so a non-numeric count throws
                                   // here too.
                                   int likeNum = Integer.parseInt(((NonTalkViewHolder) holder).tvLike.getText().toString());
                                   //只能点赞，不能取消
                                   if (!TextUtils.equals(likeState.getIsLike(), "1")) {
                                        // These rows can only add a like: an already liked item
                                        // does nothing on tap, and the analytics event is logged
                                        // only when a like is sent.
                                        ++likeNum;
                                        ((NonTalkViewHolder) holder).clickLike(talkItem.getId(), "1", likeNum, position);
                                        HashMap<String,String> map = new HashMap<>();
                                        map.put("type","like");
                                        MobclickAgent.onEvent(context,"talk_clicked",map);
                                   }
                              }
                         });
                    } else {
                         nonTalkHolder.tvLike.setText("");
                         nonTalkHolder.tvLike.setOnClickListener(null);
                    }
                         // Comment handling mirrors talk rows: a tap deletes own comments or
                         // replies to others, and a long press picks among three delete variants.
                         List<CommentPo> commentPoList = talkItem.getCommentPoList();
                         if (commentPoList != null && commentPoList.size() > 0) {
                              nonTalkHolder.linearListView.setVisibility(View.VISIBLE);
                              // Also overwrites the shared commentAdapter field.
                              commentAdapter = new CommentAdapter(context, commentPoList, false);
                              nonTalkHolder.linearListView.setAdapter(commentAdapter);
                              // The current user id is read once per bind for the owner
                              // comparisons below.
                              final SharedPreferencesUtil spu = new SharedPreferencesUtil();
                              final String meUid = spu.getUserid(context);
                              final String talkId = talkItem.getId();
                              // Needs login; the user's own comment goes to delete and any other
                              // comment to reply.
                              commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                                   @Override
                                   public void onItemClick(View view, final CommentPo comment) {
                                        if (!canCommentOrLike()) return;
                                        String commentUid = comment.getUserid();
                                        String username = comment.getUsername();
                                        String commentId = comment.getId();
                                        //如果是自己的评论 单击进行删除
                                        if (TextUtils.equals(commentUid, meUid)) {
                                             talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                     false, true, position, comment);
                                        } else {
                                             //别人的评论 单击回复
                                             talkFragment.doReviewEvent(talkId, commentUid, username, commentId, position);
                                        }
                                   }
                              });
                              // The flag pairs match the talk-row long-press cases exactly.
                              commentAdapter.setOnItemLongClickListener(new CommentAdapter.OnItemLongClickListener() {
                                   @Override
                                   public void onLongClick(View view, CommentPo comment) {
                                        // A signed-out long press does nothing and does not
                                        // redirect to login.
                                        if (!talkFragment.isLogin) return;
                                        //长按自己的评论
                                        if (TextUtils.equals(comment.getUserid(), meUid)) {
                                             talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                     false, true, position, comment);
                                        } else if (TextUtils.equals(talkItem.getUserid(), meUid)) {
                                             //长按别人回复我的评论
                                             talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                     true, true, position, comment);
                                        } else {
                                             //长按别人的评论
                                             talkFragment.doDelCommentEvent(talkId, comment.getId(),
                                                     true, false, position, comment);
                                        }
                                   }
                              });
                              // Reads the talk id and owner from the captured item at click time,
                              // then opens the detail screen and logs "detail".
                              commentAdapter.setOnMoreItemClickListener(new CommentAdapter.OnMoreItemClickListener() {
                                   @Override
                                   public void onMoreItemClick(View view) {
                                        String talkId = talkItem.getId();
                                        String uId = talkItem.getUserid();
                                        //进入评论详情页面
                                        Intent intent = new Intent(context, TalkDetailActivity.class);
                                        intent.putExtra("talkId", talkId);
                                        intent.putExtra("userId", uId);
                                        context.startActivity(intent);
                                        //查看详情
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("type", "detail");
                                        MobclickAgent.onEvent(context, "talk_clicked", map);
                                   }
                              });
                         } else {
                              nonTalkHolder.linearListView.setVisibility(View.GONE);
                         }
               }
          }
          // Header rows never get the row-level long press; every other row gets it only when a
          // listener has been set.
          if (onItemLongClickListener != null && !(holder instanceof Header)) {
               holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                         // Reports the long-pressed row view and the bound position to the
                         // adapter's listener.
                         onItemLongClickListener.onItemLongClick(view, position);
                         if (holder instanceof TalkViewHolder){

                         }
                         // Returning false leaves the long press unconsumed.
                         return false;
                    }
               });
          }
     }

     /**
      * 添加用户推荐
      * @param recUserPoList
      */
     private void setRecommend(List<RecUserPo> recUserPoList, RecyclerView.ViewHolder holder) {

          // A null list leaves the close button without a new listener.
          if (recUserPoList != null){
               //点击X，弹下次显示推荐
               ((Recommend)holder).ivOffRec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         //暂时不显示推荐
                         Intent dontShowRecUserIntent = new Intent("dont_show_rec_temporarily");
                         // Tapping the close icon only broadcasts "dont_show_rec_temporarily"; the
                         // receiver decides how to hide the row.
                         context.sendBroadcast(dontShowRecUserIntent);
                    }
               });
               // Copies the entries from index 3 onward into a local list; with five users, that
               // is indices 3 and 4.
               final List<RecUserPo> threeRecUserList = new ArrayList<>();
               for (int i = 3, len = recUserPoList.size(); i < len; i++){
                    threeRecUserList.add(recUserPoList.get(i));
               }
          }
     }

     /**
      * 关注用户
      * @param userId
      */
     private void followUser(String userId) {
          // Posts the friend's user id to the follow endpoint.
          RequestParams params = new RequestParams();
          params.put("frienduid", userId);
          AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){
               @Override
               public void onSuccess(String s) {
                    super.onSuccess(s);
               }

               @Override
               public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    // Only failure touches the flag, so a later successful follow leaves it false.
                    isFollowSuccess = false;
               }
          };
          // The request is asynchronous and its handler's callbacks change nothing but
          // isFollowSuccess.
          HttpRequestUtils.post(Api.ADDFOLLOWUSER, params, httpHandler);
     }

     //**********************************************自动轮播广告apapter*****************************************************

     //定义常量
     // 更新图片的消息
     protected static final int MSG_UPDATE_IMAGE = 1;
     /**
      * The switch below has no case for this or the next code, so their only effect is the removal
      * of any pending advance at the top of handleMessage.
      */
     protected static final int MSG_KEEP_SILENT = 2;
     protected static final int MSG_BREAK_SILENT = 3;
     /**
      * Time between automatic page changes, and between the end of a drag and the next advance.
      */
     protected static final long MSG_DELAY = 4000;
     /**
      * Carries the newly selected page in arg1 so the Handler can resync currentItem.
      */
     protected static final int MSG_PAGE_CHANGED = 4;

     // 使用Handler切换图片
     private Handler mHandler = new Handler() {
          // Runs on the looper of the thread that created the adapter, which is where the pager
          // and dots are touched.
          @Override
          public void handleMessage(Message msg) {
               super.handleMessage(msg);
               // Every message handled clears a pending advance first. So a drag's MSG_KEEP_SILENT
               // and a page-change message both cancel it, and only the advance case or the idle
               // scroll state queues a new one.
               if (mHandler.hasMessages(MSG_UPDATE_IMAGE)) {
                    mHandler.removeMessages(MSG_UPDATE_IMAGE);
               }
               switch (msg.what) {
                    case MSG_UPDATE_IMAGE:
                         // With two banners the index wraps back, 0 to 1 to 0. With other counts
                         // it just grows and setCurrentItem receives the larger index.
                         currentItem++;
                         if (adList.size() == 2 && currentItem > 1){
                              currentItem = 0;
                         }
                         // Each auto-advance schedules the next one MSG_DELAY (4000 ms) later, so
                         // the rotation keeps going until a message or stopRing removes it.
                         adViewPager.setCurrentItem(currentItem);
                         // 准备下次切换
                         mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                         break;
                    case MSG_PAGE_CHANGED:
                         // 记录当前的页号
                         currentItem = msg.arg1;
                         break;
               }
          }
     };

     /**
      * 停止轮播：取消尚未执行的切换
      */
     public void stopRing(){
          // Removes every queued message, advance and page change alike. Rotation resumes only
          // when setViewPager rebuilds or the pager settles idle after a scroll.
          mHandler.removeCallbacksAndMessages(null);
     }

     /**
      * 轮播图片adapter
      * @param bannerList
      */
     private void setViewPager(final List<TalkBanner> bannerList){

          // Filled only on a rebuild; it backs the new image adapter.
          List<String> imgIdList = new ArrayList<>();
          // The dots, the image adapter and the page listener are built on the first bind of
          // each pager, and again when the banner list changes. Rebinding the same list reuses
          // them.
          if (adViewPager.getAdapter() == null || bannerList != shownBannerList){
               // Compared by reference, so a new list object with the same banners still causes a
               // full rebuild.
               shownBannerList = bannerList;
               // Old dots and listeners are removed so a rebuild does not stack duplicates on a
               // recycled pager.
               llDots.removeAllViews();
               adViewPager.clearOnPageChangeListeners();
               // Drops any pending advance from the previous list before a new one may be
               // scheduled.
               mHandler.removeMessages(MSG_UPDATE_IMAGE);
               preDotPosition = 0;
               //增加小圆点
               int bannerCount = bannerList.size();
               // Builds one dot per banner and collects the image ids in banner order, so dot i
               // matches page i.
               for (int i = 0; i < bannerCount; i++){
                    TalkBanner talkBanner = bannerList.get(i);
                    imgIdList.add(talkBanner.getImage());
                    //添加小圆点视图
                    View dotView = new View(context);
                    // The selector background lets setEnabled switch a dot between its lit and
                    // unlit looks.
                    dotView.setBackgroundResource(R.drawable.dot_bg_selector);
                    //设置小圆点的宽高
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            displayTool.dip2px(5), displayTool.dip2px(5));
                    // Each dot is 5 dp square with a 10 dp left margin.
                    params.leftMargin = displayTool.dip2px(10);
                    //设置为未选中状态
                    dotView.setEnabled(false);
                    // Dots start disabled; the first one is then enabled to match page 0.
                    dotView.setLayoutParams(params);
                    //像布局中添加小圆点
                    llDots.addView(dotView);
               }
               //设置选中第一个dot
               llDots.getChildAt(0).setEnabled(true);
               // Rebuilt together with the dots so the adapter and the dot row always share one
               // banner list.
               imgAdapter = new AdImageAdapter(context, imgIdList);
               adViewPager.setAdapter(imgAdapter);
               // A single banner gets no page listener and no auto-advance, so it stays still.
               if (imgIdList.size() > 1){
                    adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                         @Override
                         public void onPageScrolled(int position, float positionOffset,
                                                    int positionOffsetPixels) {

                         }
                         @Override
                         public void onPageSelected(int position) {
                              // Sends the new page index to the Handler, which copies it into
                              // currentItem.
                              mHandler.sendMessage(Message.obtain(mHandler, MSG_PAGE_CHANGED, position, 0));
                              // Maps the page to a dot by modulo; with three banners, page 4
                              // lights dot 1.
                              int newPosition = position % bannerCount;
                              adViewPager.setCurrentItem(position);
                              // Turns off the old dot before lighting the new one, then stores the
                              // new index for the next change.
                              llDots.getChildAt(preDotPosition).setEnabled(false);
                              llDots.getChildAt(newPosition).setEnabled(true);
                              preDotPosition = newPosition;
                         }

                         @Override
                         public void onPageScrollStateChanged(int state) {
                              switch (state) {
                                   case ViewPager.SCROLL_STATE_DRAGGING:
                                        // A drag pauses rotation by clearing the pending advance,
                                        // and blocks pull-to-refresh so the swipe is not taken by
                                        // the list.
                                        mHandler.sendEmptyMessage(MSG_KEEP_SILENT);
                                        recyclerView.setPullRefreshEnable(false);
                                        break;
                                   case ViewPager.SCROLL_STATE_IDLE:
                                        // Once the pager settles, the next advance is queued and
                                        // pull-to-refresh is turned back on.
                                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                                        recyclerView.setPullRefreshEnable(true);
                                        break;
                                   default:
                                        // Any other scroll state, such as settling, turns
                                        // pull-to-refresh back on.
                                        recyclerView.setPullRefreshEnable(true);
                                        break;
                              }
                         }
                    });
                    // Starts at page 0 and queues the first advance; the hour check below may
                    // still move the pager.
                    adViewPager.setCurrentItem(0);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
               }
               //按当前小时选中对应时段的广告
               SimpleDateFormat format = new SimpleDateFormat("HH", Locale.getDefault());
               // The hour comes from a two-digit 24-hour pattern, so it is 0 to 23 in the device's
               // time zone.
               int hour = Integer.parseInt(format.format(new Date()));
               int iListSize = bannerList.size();
               for (int idx = 0; idx < iListSize; idx++){
                    TalkBanner talkBanner = bannerList.get(idx);
                    int start = talkBanner.getStartTime();
                    int end = talkBanner.getEndTime();
                    // Both ends are inclusive and the first match wins; a banner with start 8 and
                    // end 12 is selected at any hour from 8 to 12.
                    if (hour >= start && end >= hour){
                         adViewPager.setCurrentItem(idx);
                         break;
                    }
               }
          }
          // More than two banners take clicks through the image adapter, which reports the clicked
          // position.
          if (bannerList.size() > 2){
               imgAdapter.setOnItemClickListener(new AdImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                         //推荐图片的url
                         String url = bannerList.get(position).getUrl();
                         // Opens the banner's link and logs a "banner" analytics event.
                         UrlTool.handleUrl(url, context);
                         //点击Banner统计
                         HashMap<String,String> map = new HashMap<>();
                         map.put("type","banner");
                         MobclickAgent.onEvent(context,"talk_clicked",map);
                    }
               });
          }else {
               //广告不超过两个，给view设置监听器
               int size = bannerList.size();
               // With two or fewer banners, listeners go directly on the pager's child views by
               // index.
               for (int idx = 0; idx < size; idx++){
                    try {
                         final int pos = idx;
                         // If a child at this index is absent, getChildAt returns null; the
                         // resulting exception is caught and that page gets no click listener.
                         adViewPager.getChildAt(idx).setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                   //推荐图片的url
                                   String url = bannerList.get(pos).getUrl();
                                   UrlTool.handleUrl(url, context);
                              }
                         });
                    }catch (Exception e){
                    }
               }
          }
     }

     @Override
     public int getItemViewType(int position) {
          // Must return a TalkItemType ordinal, or onCreateViewHolder throws for it.
          return talkListItemList.get(position).getType();
     }

     @Override
     public int getItemCount() {
          // Counts every item, including banner, header and recommend rows.
          return talkListItemList.size();
     }

     /**
      * Looks up a view and casts it to the type of the assignment target; a mismatched type throws
      * ClassCastException at that assignment.
      */
     public <T extends View> T $(View root, int id){
          return (T)root.findViewById(id);
     }

     /**
      * Holds the header's clickable area, avatar and message-count views.
      */
     class Header extends RecyclerView.ViewHolder{

          RelativeLayout rlHeader;
          CircleImageView circleAvatar;
          TextView tvMsgNum;

          public Header(View itemView) {
               super(itemView);
               rlHeader = $(itemView, R.id.rl_talk_header);
               circleAvatar = $(itemView, R.id.circle_iv_header_avatar);
               tvMsgNum = $(itemView, R.id.tv_header_msg_num);
          }
     }

     /**
      * Holds the banner pager and the dot row that setViewPager fills.
      */
     class Ad extends RecyclerView.ViewHolder{
          ViewPager vpAd;
          LinearLayout llDots;
          public Ad(View itemView) {

               super(itemView);
               vpAd = $(itemView, R.id.vp_talk_ad_banner);
               llDots = $(itemView, R.id.ll_talk_ad_banner_dots);
          }
     }

     /**
      * Holds the recommendation row's close icon and containers; only the close icon is wired
      * here.
      */
     class Recommend extends RecyclerView.ViewHolder{
          ImageView ivOffRec;
          LinearLayout lvRec;
          RelativeLayout rlRec;
          public Recommend(View itemView) {
               super(itemView);
               ivOffRec = $(itemView, R.id.iv_off_rec);
               lvRec = $(itemView, R.id.lv_rec);
               rlRec = $(itemView, R.id.rl_rec);
          }
     }

     /**
      * Holder for recipe and collection rows, which show one cover image instead of an image grid.
      */
     class NonTalkViewHolder extends RecyclerView.ViewHolder {

          CircleImageView circleAvatar;
          ImageView typeImage;
          TextView tvNickname;
          TextView tvTimeAgo;
          TextView tvDoWhat;
          TextView tvContent;
          //图片
          ImageView ivPageImg;
          TextView tvComment;
          TextView tvLike;
          TextView tvRelay;
          TextView tvRecipeFollow;
          LinearListView linearListView;
          /**
           * Rebuilt on each bind with the single cover id, and sent to the image preview.
           */
          ArrayList<String> imgUrlList = new ArrayList<>();

          public NonTalkViewHolder(View itemView) {
               super(itemView);
               circleAvatar = $(itemView, R.id.circle_iv_talk_item_avatar);
               typeImage = $(itemView, R.id.type_image);
               tvNickname = $(itemView, R.id.tv_talk_item_nickname);
               tvTimeAgo = $(itemView, R.id.tv_talk_item_time_ago);
               tvDoWhat = $(itemView, R.id.tv_talk_item_do_what);
               tvContent = $(itemView, R.id.tv_talk_item_content);
               ivPageImg = $(itemView, R.id.iv_talk_page_img);
               tvComment = $(itemView, R.id.tv_talk_item_comment);
               tvLike = $(itemView, R.id.tv_talk_item_like);
               tvRelay = $(itemView, R.id.tv_talk_item_relay);
               tvRecipeFollow = $(itemView, R.id.tv_recipe_follow);
               linearListView = $(itemView, R.id.linear_lv_comment_detail);
          }

          /**
           * Posts the like change. When the server answers with state 200, it updates this
           * holder's icon and count and writes the new state back into the list item at that
           * position.
           */
          private void clickLike(final String talkId, final String isLike,
                                 final int likeNum, final int position) {
               RequestParams params = new RequestParams();
               params.put("talkid", talkId);
               params.put("isLike", isLike);
               AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String resp) {
                         super.onSuccess(resp);
                         // A response that does not parse to a map, or any state other than "200",
                         // leaves the view and model unchanged.
                         Map<String, String> map = JsonTool.jsonStr2Map(resp);
                         if (map != null) {
                              String state = map.get("state");
                              if (TextUtils.equals(state, "200")) {
                                   Drawable likeDrawable;
                                   if (TextUtils.equals(isLike, "1")) {
                                        likeDrawable = context.getResources().getDrawable(R.mipmap.ic_liked);
                                   } else {
                                        likeDrawable = context.getResources().getDrawable(R.mipmap.ic_like);
                                   }
                                   likeDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                                   tvLike.setCompoundDrawables(likeDrawable, null, null, null);
                                   tvLike.setText(likeNum + "");
                                   //更新点赞信息
                                   talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setIsLike(isLike);
                                   // Storing the new count in the model keeps the next bind of
                                   // this item in step with what is shown.
                                   talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setLikenum(likeNum + "");
                              }
                         }
                    }

                    // A failed request leaves the icon, count and model unchanged.
                    @Override
                    public void onFailure(Throwable throwable, String s) {
                         super.onFailure(throwable, s);
                    }
               };
               // The like endpoint used here is the same one the talk holder uses.
               HttpRequestUtils.post(Constant.TALK_CLICK_LIKE, params, handler);
          }
     }

     /**
      * Holder for talk and video rows: text with links, an image or video grid, and the comment
      * list.
      */
     class TalkViewHolder extends RecyclerView.ViewHolder {

          CircleImageView circleAvatar;
          public ImageView typeImage;
          TextView tvNickname;
          TextView tvTimeAgo;
          TextView tvContent;
          NoScrollGridView mGridView;
          TextView tvComment;
          TextView tvLike;
          TextView tvRelay;
          TextView tvRecipeFollow;
          LinearListView linearListView;
          /**
           * Replaced on each bind with the split image ids, and read at click time for the
           * preview.
           */
          ArrayList<String> imgUrlList = new ArrayList<>();

          public TalkViewHolder(View itemView) {
               super(itemView);
               circleAvatar = $(itemView, R.id.circle_iv_talk_item_avatar);
               typeImage = $(itemView, R.id.type_image);
               tvNickname = $(itemView, R.id.tv_talk_item_nickname);
               tvTimeAgo = $(itemView, R.id.tv_talk_item_time_ago);
               tvContent = $(itemView, R.id.tv_talk_item_content);
               mGridView = $(itemView, R.id.gv_talk_item_imgs);
               tvComment = $(itemView, R.id.tv_talk_item_comment);
               tvLike = $(itemView, R.id.tv_talk_item_like);
               tvRelay = $(itemView, R.id.tv_talk_item_relay);
               tvRecipeFollow = $(itemView, R.id.tv_recipe_follow);
               linearListView = $(itemView, R.id.linear_lv_comment_detail);
          }

          /**
           * Turns each #tag# in the content into a topic link whose URL carries the tag, the
           * talk's topic id and a type suffix, then removes underlines from the links.
           */
          private void addTopicLinker(final String topicId, final String topicName, final String topicType) {
               //设置话题字体颜色
               Pattern topic = Pattern.compile("#([^\\\\#|.]+)#");
               String topicScheme = String.format("%s/?%s=", "topic://talk_topic", "uid");
               Linkify.addLinks(tvContent, topic, topicScheme, null, new Linkify.TransformFilter() {
                    @Override
                    public String transformUrl(Matcher match, String url) {
                         // Group 1 is the tag without the surrounding # marks; tags cannot contain
                         // a backslash, #, | or a dot.
                         String tag = match.group(1);
                         if (TextUtils.equals(tag, topicName)) {
                              //topicId_topicType
                              url = tag + "&" + topicId + "_" + topicType;
                         } else {
                              //topicId_topicType
                              url = tag + "&" + topicId + "_" + "normal";
                         }
                         return url;
                    }
               });
               // Sets the link colour for the whole view.
               tvContent.setLinkTextColor(context.getResources().getColor(R.color.fffc000));
               Spannable spannable = new SpannableString(tvContent.getText());
               // Collects every URL span, including any added earlier, so all of them lose their
               // underline.
               URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
               for (URLSpan span : urls) {
                    // A span that turns underlining off when drawn, placed over each link's range.
                    UnderlineSpan noUnderLineSpan = new UnderlineSpan() {
                         @Override
                         public void updateDrawState(TextPaint tp) {
                              tp.setUnderlineText(false);
                         }
                    };
                    spannable.setSpan(noUnderLineSpan, spannable.getSpanStart(span)
                            , spannable.getSpanEnd(span), 0);
               }
               // Writes back the copy that holds the extra spans; without this line they would not
               // be shown.
               tvContent.setText(spannable);
          }

          public void addAtLinker(final String atUserJson) {
               //设置@用户字体颜色
               Pattern topic = Pattern.compile("@[^\\s]+\\s?");
               String topicScheme = String.format("%s/%s=", "user://me_home", "username");
               Linkify.addLinks(tvContent, topic, topicScheme, null, new Linkify.TransformFilter() {
                    @Override
                    public String transformUrl(Matcher match, String url) {
                         String atName = match.group();
                         return atName + "&" + atUserJson;
                    }
               });
               tvContent.setLinkTextColor(context.getResources().getColor(R.color.fffc000));
               Spannable spannable = new SpannableString(tvContent.getText());
               // Removes the underline from every link in the text, topic links included, in the
               // same way as addTopicLinker.
               URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
               for (URLSpan span : urls) {
                    UnderlineSpan noUnderLineSpan = new UnderlineSpan() {
                         @Override
                         public void updateDrawState(TextPaint tp) {
                              tp.setUnderlineText(false);
                         }
                    };
                    spannable.setSpan(noUnderLineSpan, spannable.getSpanStart(span)
                            , spannable.getSpanEnd(span), 0);
               }
               tvContent.setText(spannable);
          }

          /**
           * Same request and state-200 update as the non-talk holder, but it updates this holder's
           * like view and the list item at the captured position.
           */
          private void clickLike(final String talkId, final String isLike,
                                 final int likeNum, final int position) {
               RequestParams params = new RequestParams();
               params.put("talkid", talkId);
               params.put("isLike", isLike);
               AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String resp) {
                         super.onSuccess(resp);
                         Map<String, String> map = JsonTool.jsonStr2Map(resp);
                         if (map != null) {
                              String state = map.get("state");
                              // Only state "200" changes the icon, count and model; any other
                              // reply leaves them unchanged.
                              if (TextUtils.equals(state, "200")) {
                                   Drawable likeDrawable;
                                   if (TextUtils.equals(isLike, "1")) {
                                        likeDrawable = context.getResources().getDrawable(R.mipmap.ic_liked);
                                   } else {
                                        likeDrawable = context.getResources().getDrawable(R.mipmap.ic_like);
                                   }
                                   likeDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                                   tvLike.setCompoundDrawables(likeDrawable, null, null, null);
                                   tvLike.setText(likeNum + "");
                                   //更新点赞信息
                                   talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setIsLike(isLike);
                                   talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setLikenum(likeNum + "");
                              }
                         }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                         super.onFailure(throwable, s);
                    }
               };
               HttpRequestUtils.post(Constant.TALK_CLICK_LIKE, params, handler);
          }
     }

     /**
      * 点击用户头像或者名字，进入用户的个人主页
      * @param userId
      */
     private void clickUserNameAvatarEvent(String userId){
          // Opens the user's home page, passing the user id as "id".
          Intent intent = new Intent(context, MeHomePageActivity.class);
          intent.putExtra("id", userId);
          context.startActivity(intent);
     }

     /**
      * Wraps one inflated recommended-user item and its views, with an id field set by callers.
      */
     class RecHolder{
          View view;
          RelativeLayout layoutRec;
          CircleImageView avatar;
          TextView username;
          TextView fansCount;
          TextView recipeCount;
          ImageView ivFollow;
          String id;
          View dividerline;

          public RecHolder() {
               initView();
          }

          public void initView() {
               // Inflated with a null parent, so the root's layout_ attributes are not applied
               // until it is added to a parent.
               view = LayoutInflater.from(context).inflate(R.layout.item_rec_user, null);
               avatar = $(view, R.id.riv_rec_avatar);
               username = $(view, R.id.tv_rec_name);
               fansCount = $(view, R.id.tv_rec_fans_num);
               recipeCount = $(view, R.id.tv_rec_recipe_num);
               ivFollow = $(view, R.id.iv_rec_follow);
               dividerline = $(view, R.id.view_rec_line);
               layoutRec = $(view, R.id.rl_rec_user);
          }

          public String getId() {
               return id;
          }

          public void setId(String id) {
               this.id = id;
          }
     }

    /**
     * 判断用户是否可以进行评论和回复.
     * @return
     */
    private boolean canCommentOrLike(){
        // Signed-out users are sent to the login screen and the caller's action is skipped; the
        // flag is read from the fragment on every call.
        if (!talkFragment.isLogin){
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }else {
            return true;
        }
    }
}
