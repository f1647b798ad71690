/*
 * Backs a RecyclerView feed that mixes an auto-rotating banner carousel, a header with a message
 * count, text/image/video posts, recipe or collection cards and shared posts. onCreateViewHolder
 * picks a layout and holder from the row's view type, which getItemViewType takes from each
 * TalkListItem, and onBindViewHolder fills the holder and wires its clicks. The carousel is driven
 * by mHandler, which re-posts MSG_UPDATE_IMAGE every MSG_DELAY ms, while the ViewPager's page
 * listener feeds swiped pages back through MSG_PAGE_CHANGED. Like and follow taps POST to the
 * server and, on a success state, update both the row's views and the matching entry in
 * talkListItemList, which the caller shares with this adapter.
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
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.AtUser;
import cn.calsatec.model.CommentPo;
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
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.ToastUtil;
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

public class SquareTalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	/**
	 * Held by reference, not copied: setData refills this same object in place, and the positions
	 * captured by click listeners and like callbacks index into it when they run.
	 */
	private List<TalkListItem> talkListItemList;
	/**
	 * Supplies the secretCount, aboutMeCount and isLogin fields read here, and performs the reply
	 * and delete-comment flows that comment taps hand off to.
	 */
	private SquareTalkFragment talkFragment;
	/**
	 * Reassigned on every bind of a post or card row, so it holds the like state of whichever row
	 * was bound last.
	 */
	private TalkItem.LikeState likeState;//喜欢信息
	/**
	 * Replaced by a new CommentAdapter each time a row with comments is bound, so it refers to the
	 * most recently bound row's comments.
	 */
	public CommentAdapter commentAdapter;
	private DisplayTool displayTool;
	/**
	 * Built once in the constructor from the context cast to Activity, so the adapter must be
	 * created with an Activity context.
	 */
	private RecipeShareAndCollect talkSharePopwin;//菜谱分享
	private PullLoadMoreRecyclerView recyclerView;
	/**
	 * Overwritten with each bound post's @-user list before it is serialised into that post's link
	 * URLs.
	 */
	private List<AtUser> atUserList=new ArrayList<AtUser>();
	private List<CommentPo> commentPoList=new ArrayList<CommentPo>();

	/**
	 * 广告栏
	 */
	private List<TalkBanner> adList;
	private ViewPager adViewPager;
	/**
	 * Stays null until the first setViewPager call; its being non-null is what keeps the dots,
	 * page adapter, page listener and first timer from being set up a second time.
	 */
	private AdImageAdapter imgAdapter;
	/**
	 * Page index the handler advances; MSG_PAGE_CHANGED overwrites it with a swiped-to page so
	 * auto-advance resumes from there.
	 */
	private int currentItem=0;//当前页
	private LinearLayout llDots;//轮播图的小圆点图标
	/**
	 * Index of the dot currently enabled, kept so onPageSelected can disable it before enabling
	 * the new one.
	 */
	private int preDotPosition=0;//圆点图标
	protected static final int MSG_UPDATE_IMAGE=1;
	protected static final int MSG_KEEP_SILENT=2;
	protected static final int MSG_BREAK_SILENT=3;
	protected static final int MSG_PAGE_CHANGED = 4;
	// 轮播图切换时间
	protected static final long MSG_DELAY = 4000;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
	 * carousel messages run on that thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Clearing queued updates first means any incoming message, including MSG_PAGE_CHANGED
			// or the MSG_KEEP_SILENT sent on drag, cancels the pending auto-advance, and at most
			// one MSG_UPDATE_IMAGE stays queued after the re-arm below.
			if(mHandler.hasMessages(MSG_UPDATE_IMAGE)){
				mHandler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
				case MSG_UPDATE_IMAGE:
					currentItem++;
					// With exactly two banners the index runs 0, 1, then 2 is reset to 0; for
					// other sizes it keeps growing and onPageSelected maps it to a dot with
					// position % size.
					if(adList.size() == 2 && currentItem > 1) {
						currentItem = 0;
					}
					adViewPager.setCurrentItem(currentItem);
					// The message re-arms itself every MSG_DELAY ms, so the carousel keeps
					// advancing until a later message or stopRing removes the pending update.
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				case MSG_PAGE_CHANGED:
					// arg1 carries the page index packed by Message.obtain in onPageSelected.
					currentItem = msg.arg1;
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 停止轮播：取消尚未执行的切换
	 */
	public void stopRing(){
		// Removing every callback and message ends the self re-arming loop; nothing else in this
		// class stops it.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 有参构造函数，必须初始化
	 * @param context
	 */
	public SquareTalkAdapter(Context context, SquareTalkFragment talkFragment
, List<TalkListItem> talkListItemList, PullLoadMoreRecyclerView recyclerView) {
		this.context = context;
		this.talkFragment = talkFragment;
		this.talkListItemList = talkListItemList;
		this.recyclerView = recyclerView;
		displayTool = new DisplayTool(context);
		// RecipeShareAndCollect needs an Activity, hence the cast; a non-Activity context throws
		// ClassCastException here.
		talkSharePopwin = new RecipeShareAndCollect((Activity) context);//菜谱分享面板
	}

	private OnItemLongClickListener onItemLongClickListener;
	/**
	 * The bind step reads this field when it attaches row and content long-press handlers, so set
	 * it before rows are bound.
	 */
	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
		this.onItemLongClickListener=onItemLongClickListener;
	}

	/**
	 * 创建ViewHolder
	 * @param parent
	 * @param viewType 视图类型
	 * @return
     */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View types are TalkItemType ordinals, matching what getItemViewType returns from each
		// item's getType; post and video types share view_talk_item and TalkViewHolder, and recipe
		// and collection share the album layout.
		if(viewType == TalkItemType.ITEM_TYPE_AD.ordinal()) {// ad
			return new Ad(LayoutInflater.from(context).inflate(R.layout.view_talk_ad_banner,parent,false));
		} else if(viewType == TalkItemType.ITEM_TYPE_HEADER.ordinal()) {// 头部个人头像
			return new Header(LayoutInflater.from(context).inflate(R.layout.view_talk_header, parent, false));
		} else if(viewType == TalkItemType.ITEM_TYPE_TALK.ordinal()) {// 静态说说
			return new TalkViewHolder(LayoutInflater.from(context).inflate(R.layout.view_talk_item,parent,false));
		} else if(viewType == TalkItemType.ITEM_TYPE_RECIPE.ordinal()) {// 菜谱
			return new NonTalkViewHolder(LayoutInflater.from(context).inflate(R.layout.view_talk_album_item,parent,false));
		} else if(viewType == TalkItemType.ITEM_TYPE_COLLECTION.ordinal()) {// 专辑
			return new NonTalkViewHolder(LayoutInflater.from(context).inflate(R.layout.view_talk_album_item,parent,false));
		} else if(viewType == TalkItemType.ITEM_TYPE_COLLECTION.ordinal()) {// 专辑
			return new NonTalkViewHolder(LayoutInflater.from(context).inflate(R.layout.view_talk_album_item,parent,false));
		} else if(viewType == TalkItemType.ITEM_TYPE_SHARE.ordinal()) {
			// The share holder gets the whole item list and the context and binds itself through
			// refreshUI.
			return new TalkShareHolder(LayoutInflater.from(context).inflate(R.layout.view_talk_share_item, parent, false), talkListItemList, context);
		} else if(viewType == TalkItemType.ITEM_TYPE_VIDEO.ordinal()) {
			return new TalkViewHolder(LayoutInflater.from(context).inflate(R.layout.view_talk_item,parent,false));
		} else {
			// Any type without a branch throws instead of returning a holder, so a new
			// TalkItemType needs a branch here.
			throw new RuntimeException("there is no type that matches the type "
									   + viewType + " make sure your using types correctly");
		}
	}

	// 刷新数据集
	public void setData(List<TalkListItem> list){
		// Clears then appends, so passing the adapter's own list would empty it before addAll
		// copies anything; pass a separate list.
		talkListItemList.clear();
		talkListItemList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 绑定数据,渲染视图
	 * @param holder
	 * @param position
     */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// 评论和转发图标
		final Drawable cDrawable = context.getResources().getDrawable(R.mipmap.ic_comment);
		final Drawable rDrawable = context.getResources().getDrawable(R.drawable.talk_relay_icon);
		cDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
		rDrawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
		if(holder instanceof Ad) {// 广告
			// Runs on every banner bind so the handler sees the current banner list, even when it
			// is null or empty.
			List<TalkBanner> bannerList = talkListItemList.get(position).getTalkBannerList();
			adList = bannerList;
			if(bannerList != null && bannerList.size() > 0) {// 有广告
				adViewPager = ((Ad) holder).vpAd;
				llDots = ((Ad) holder).llDots;
				adViewPager.setVisibility(View.VISIBLE);
				// 设置banner按照720x165的宽高比同比例缩放
				DisplayTool displayTool = new DisplayTool();
				float wScreen = displayTool.getwScreen(); // 得到屏幕宽度
				// Keeps the 720x165 ratio: on a 1080 px wide screen the height is 165 * 1080 / 720
				// = 247.5, cast to 247 px.
				float bannerHeight = 165f * wScreen / 720f; // 广告栏实际高度
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) wScreen, (int) bannerHeight);
				adViewPager.setLayoutParams(params);
				// Full setup happens on the first call; later binds only re-attach click handling,
				// since setViewPager checks imgAdapter.
				setViewPager(adList);
			} else {
				((Ad) holder).vpAd.setVisibility(View.GONE);
			}
		} else if(holder instanceof Header) {// 头像
			final TalkHeader talkHeader = talkListItemList.get(position).getTalkHeader();
			Header header = (Header)holder;
			header.tvMsgNum.setText(talkHeader.getNum());
			ImageUtil.setWidgetNetImage(talkHeader.getAvatarId(), ".jpg!s1", header.circleAvatar);
			header.rlHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MeMsgActivity.class);
					// Passes the fragment's current unread counts to the message screen, then
					// broadcasts "reset_notify_msg" after starting it.
					intent.putExtra("secretCount",talkFragment.secretCount);
					intent.putExtra("aboutMeCount",talkFragment.aboutMeCount);
					context.startActivity(intent);
					context.sendBroadcast(new Intent("reset_notify_msg"));
				}
			});
		} else {// 说说
			// Every row that is not a banner or header carries a TalkItem, used by all three
			// holder kinds below.
			final TalkItem talkItem = talkListItemList.get(position).getTalkItem();
			if(holder instanceof TalkShareHolder) {
				((TalkShareHolder) holder).refreshUI(talkItem, position, talkFragment, null);
			} else if(holder instanceof TalkViewHolder) {
				final String contentId = talkItem.getContentId();
				String topicName = talkItem.getContentName();
				final String type = talkItem.getContentType();
				final String userId = talkItem.getUserid();
				int isTop = talkItem.getTop();
				// A top value of 1 shows the pinned marker; any other value hides it, resetting
				// recycled holders.
				if(isTop == 1) {
					((TalkViewHolder) holder).ivTalkUpToTop.setVisibility(View.VISIBLE);
				} else {
					((TalkViewHolder) holder).ivTalkUpToTop.setVisibility(View.GONE);
				}
				TalkViewHolder tHolder = (TalkViewHolder)holder;
				tHolder.tvRecipeFollow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The holder is cast again inside the listener because only the final
						// parameter can be captured here.
						follow(userId, ((TalkViewHolder)holder).tvRecipeFollow);
					}
				});
				// Hides the follow button at once and shows "＋关注" later only if the server says
				// the author is not followed yet.
				queryCurrentFollowState(userId, tHolder.tvRecipeFollow);
				// 头像
				ImageUtil.setWidgetNetImage(talkItem.getUserimageid(), ".jpg!s1", tHolder.circleAvatar);
				// getUsertype must be non-null; unknown types clear the badge so a recycled holder
				// does not keep an old badge.
				if (talkItem.getUsertype().equals("Professional")) {//专业
					tHolder.typeImage .setImageResource(R.drawable.top_p);
				} else if (talkItem.getUsertype().equals("Verified")) {//红v
					tHolder.typeImage .setImageResource(R.drawable.top_v);
				} else if (talkItem.getUsertype().equals("Business")) {//蓝v
					tHolder.typeImage .setImageResource(R.drawable.top_b);
				} else if (talkItem.getUsertype().equals("Editor")) {//绿v
					tHolder.typeImage .setImageResource(R.drawable.top_e);
				}else {
					tHolder.typeImage .setImageDrawable(null);
				}
				// 用户
				tHolder.tvNickname.setText(talkItem.getUsername().trim());
				tHolder.circleAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickUserNameAvatarEvent(talkItem.getUserid());
					}
				});
				tHolder.tvNickname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickUserNameAvatarEvent(talkItem.getUserid());
					}
				});
				// @用户集合
				atUserList = talkItem.getAtUserList();
				// 用户集合转换成json字符串
				final String atUserJson = JsonTool.listToJson(atUserList);
				// 时间
				String timeAgo = talkItem.getDisplaytime();
				// Posts show the display time and the split text on one line; card rows put the
				// split text in its own view.
				tHolder.tvTimeAgo.setText(timeAgo + talkItem.getSplitText());
				// 内容
				String tkContent = talkItem.getText();
				// Empty or null text hides the view, and then no links or long-press handler are
				// set for this bind.
				if(TextUtils.isEmpty(tkContent)) {// 内容为空，隐藏TextView
					tHolder.tvContent.setVisibility(View.GONE);
				} else {// 内容不为空
					tHolder.tvContent.setVisibility(View.VISIBLE);
					// 设置内容
					tHolder.tvContent.setText(tkContent);
					// 给内容添加话题链接
					tHolder.addTopicLinker(contentId, topicName, type);
					tHolder.addAtLinker(atUserJson);
					tHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							// Reports the bound position and returns false, so the long press is
							// not marked as consumed.
							onItemLongClickListener.onItemLongClick(((TalkViewHolder)holder).tvContent, position);
							return false;
						}
					});
				}
				// 图片
				String[] imgUrlArr = talkItem.getImageids().split(",");
				tHolder.imgUrlList = new ArrayList<String>(Arrays.asList(imgUrlArr));
				ViewGroup.LayoutParams params = tHolder.mGridView.getLayoutParams();
				if(tHolder.imgUrlList != null) {
					int picSize = tHolder.imgUrlList.size();
					// Column count follows the picture count: 1 picture gets one 200dp column, 2
					// to 4 get two 100dp columns plus an 8dp gap, and 5 or more get three columns.
					if (picSize == 1) {
						tHolder.mGridView.setNumColumns(1);
						params.width = displayTool.dip2px(200);
					} else if (picSize == 2 || picSize == 3 || picSize == 4) {
						tHolder.mGridView.setNumColumns(2);
						params.width = displayTool.dip2px(100) * 2 + displayTool.dip2px(8);
					} else {
						tHolder.mGridView.setNumColumns(3);
						// Integer division trims the width to a multiple of 3 before the two 8dp
						// gaps are added: with a 1080 px screen and density 3, (1080 - 360) / 3 *
						// 3 = 720, plus 2 * 24 = 768 px.
						params.width = (displayTool.getwScreen() - displayTool.dip2px(120)) / 3 * 3 + displayTool.dip2px(8) * 2;
					}
					tHolder.mGridView.setLayoutParams(params);
					// 判断是否是视频
					if(type.equals("video")) {// 视频
						tHolder.mGridView.setAdapter(new VideoAdapter(context, tHolder.imgUrlList));
					} else {// 图片
						NineImgAdapter nineAdapter = new NineImgAdapter(context, tHolder.imgUrlList);
						tHolder.mGridView.setAdapter(nineAdapter);
					}
					tHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							// The content type is read again at tap time; a video tap plays the
							// attachment URL whichever cell was touched.
							if(talkItem.getContentType().equals("video")) {//视频
								String url = talkItem.getAttachment().getUrl();
								Intent intent = new Intent(context, WatchVideoActivity.class);
								intent.putExtra("url",url);
								context.startActivity(intent);
							} else {//图片
								// Opens the preview at the tapped index with talkType 0; card rows
								// pass 1 for recipes and 2 for collections.
								Intent intent = new Intent(context, TalkImagePreview.class);
								intent.putStringArrayListExtra("imgIdList", ((TalkViewHolder)holder).imgUrlList);
								intent.putExtra("position", i);
								intent.putExtra("talkId", talkItem.getId());
								intent.putExtra("userId", talkItem.getUserid());
								intent.putExtra("talkType", 0);
								context.startActivity(intent);
								// Records a "talk_clicked" analytics event whose "type" value
								// names the tapped part, here a picture.
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "pic");
								MobclickAgent.onEvent(context, "talk_clicked", map);
							}
						}
					});
				}
				// 评论,点赞
				tHolder.tvComment.setCompoundDrawables(cDrawable, null, null, null);
				tHolder.tvRelay.setCompoundDrawables(rDrawable, null, null, null);
				final String commentNum = talkItem.getCommentnum();
				tHolder.tvComment.setText(commentNum);
				tHolder.tvComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// canCommentOrLike opens the login screen and returns false for a
						// logged-out user.
						if(!canCommentOrLike()) return;
						String talkId = talkItem.getId();
						// Empty author, name and comment id mark a reply to the post itself;
						// tapping another user's comment passes that comment's fields instead.
						talkFragment.doReviewEvent(talkId, "", "", "",position);
					}
				});
				tHolder.tvRelay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(talkItem != null) {
							talkSharePopwin.showTopWindow(R.layout.popwindows_share, talkItem, talkItem.getId(), R.id.tv_talk_item_relay, false,"2");
						}
					}
				});
				// 获取点赞定制对象
				likeState = talkItem.getTalkLikeWebPo();
				// Without like data the count is blanked and the listener removed, so a recycled
				// holder keeps no stale like handler.
				if(likeState != null) {
					tHolder.tvLike.setText(likeState.getLikenum());
					String isLike = likeState.getIsLike();
					final Drawable drawable;
					if(TextUtils.equals(isLike, "1")) {// 已经点赞
						drawable = context.getResources().getDrawable(R.mipmap.ic_liked);
					} else {// 未点赞
						drawable = context.getResources().getDrawable(R.mipmap.ic_like);
					}
					drawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
					tHolder.tvLike.setCompoundDrawables(drawable, null, null, null);
					tHolder.tvLike.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(!canCommentOrLike()) return;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "like");
							MobclickAgent.onEvent(context, "talk_clicked", map);
							// Starts from the number shown on the label, which the bind or a
							// successful clickLike sets.
							int currentLikeCount = Integer.parseInt(((TalkViewHolder)holder).tvLike.getText().toString());
							// Flips the local like flag before the server answers; clickLike
							// restores it when the reply state is not "200" or the request fails.
							// Example: label 5 and liked, so a tap sends "0" with count 4 and sets
							// the flag to "0" at once.
							if(TextUtils.equals(talkItem.getTalkLikeWebPo().getIsLike(), "1")) {// 已经点赞
								((TalkViewHolder) holder).clickLike(talkItem.getId(), "0", currentLikeCount - 1, position);
								talkItem.getTalkLikeWebPo().setIsLike("0");
							} else {// 未点赞
								((TalkViewHolder) holder).clickLike(talkItem.getId(), "1", currentLikeCount + 1, position);
								talkItem.getTalkLikeWebPo().setIsLike("1");
							}
						}
					});
				} else {
					tHolder.tvLike.setText("");
					tHolder.tvLike.setOnClickListener(null);
				}
				// Each bind builds a fresh CommentAdapter for the row's inline comments; an empty
				// or null list hides the comment area.
				commentPoList = talkItem.getCommentPoList();
				if(commentPoList != null && commentPoList.size() > 0) {
					tHolder.linearListView.setVisibility(View.VISIBLE);
					commentAdapter = new CommentAdapter(context, commentPoList, false);
					tHolder.linearListView.setAdapter(commentAdapter);
					SharedPreferencesUtil spUtil = new SharedPreferencesUtil();
					// The logged-in user's id from shared preferences decides whether a tapped or
					// long-pressed comment is the user's own.
					final String meUid = spUtil.getUserid(context);
					final String talkId = talkItem.getId();
					commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, CommentPo comment) {
							if(!canCommentOrLike()) return;
							String cmtUserid = comment.getUserid();// 获取评论评论者id
							String cmtUsername = comment.getUsername();// 获取评论评论者用户名
							String cmtId = comment.getId();// 获取评论的id
							// Tapping your own comment starts the delete flow; tapping anyone
							// else's starts a reply to that person.
							if(TextUtils.equals(cmtUserid, meUid)) {
								talkFragment.doDelCommentEvent(talkId, comment.getId(),false,true,position,comment);
							} else {
								talkFragment.doReviewEvent(talkId, cmtUserid, cmtUsername, cmtId,position);
							}
						}
					});
					commentAdapter.setOnItemLongClickListener(new CommentAdapter.OnItemLongClickListener() {
						@Override
						public void onLongClick(View view, final CommentPo comment) {
							// Long presses are ignored unless the fragment's isLogin flag is set;
							// unlike taps, this does not open the login screen.
							if(!talkFragment.isLogin) return;
							// The three cases pass flag pairs (false, true) for your own comment,
							// (true, true) when you wrote the post, and (true, false) otherwise;
							// the fragment decides what to offer from them.
							if(TextUtils.equals(comment.getUserid(),meUid)) {//自己的评论
								talkFragment.doDelCommentEvent(talkId, comment.getId(),false,true,position,comment);
							}else if(TextUtils.equals(talkItem.getUserid(),meUid)){//如果是说说发布者
								talkFragment.doDelCommentEvent(talkId, comment.getId(),true,true,position,comment);
							}else {//其他人的评论
								talkFragment.doDelCommentEvent(talkId, comment.getId(),true,false,position,comment);
							}
						}
					});
					commentAdapter.setOnMoreItemClickListener(new CommentAdapter.OnMoreItemClickListener() {
						@Override
						public void onMoreItemClick(View view) {
							// Opens the full post with its id and author id when the comment
							// list's "more" entry is tapped.
							Intent intent = new Intent(context, TalkDetailActivity.class);
							intent.putExtra("talkId", talkId);
							intent.putExtra("userId", userId);
							context.startActivity(intent);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "detail");
							MobclickAgent.onEvent(context, "talk_clicked", map);
						}
					});
				} else {
					tHolder.linearListView.setVisibility(View.GONE);
				}
			} else if(holder instanceof NonTalkViewHolder) {// 非说说
				// Recipe and collection cards repeat the post row's pin, follow, badge, nickname,
				// comment, share and comment-list wiring, with one cover image in place of the
				// grid.
				final String userId = talkItem.getUserid();
				int isTop = talkItem.getTop();
				if(isTop == 1) {
					((NonTalkViewHolder) holder).ivTalkUpToTop.setVisibility(View.VISIBLE);
				} else {
					((NonTalkViewHolder) holder).ivTalkUpToTop.setVisibility(View.GONE);
				}
				NonTalkViewHolder ntHolder = (NonTalkViewHolder)holder;
				ntHolder.tvRecipeFollow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						follow(userId, ((NonTalkViewHolder)holder).tvRecipeFollow);
					}
				});
				queryCurrentFollowState(userId, ntHolder.tvRecipeFollow);
				// 头像
				ImageUtil.setWidgetNetImage(talkItem.getUserimageid(), ".jpg!s1", ntHolder.circleAvatar);
				if (talkItem.getUsertype().equals("Professional")) {//专业
					ntHolder.typeImage .setImageResource(R.drawable.top_p);
				} else if (talkItem.getUsertype().equals("Verified")) {//红v
					ntHolder.typeImage .setImageResource(R.drawable.top_v);
				} else if (talkItem.getUsertype().equals("Business")) {//蓝v
					ntHolder.typeImage .setImageResource(R.drawable.top_b);
				} else if (talkItem.getUsertype().equals("Editor")) {//绿v
					ntHolder.typeImage .setImageResource(R.drawable.top_e);
				}else {
					ntHolder.typeImage .setImageDrawable(null);
				}
				// 用户
				ntHolder.tvNickname.setText(talkItem.getUsername().trim());
				ntHolder.circleAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickUserNameAvatarEvent(talkItem.getUserid());
					}
				});
				ntHolder.tvNickname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clickUserNameAvatarEvent(talkItem.getUserid());
					}
				});
				// 时间
				ntHolder.tvTimeAgo.setText(talkItem.getDisplaytime());
				// 谁创建谁收藏
				ntHolder.tvDoWhat.setText(talkItem.getSplitText());
				// 菜谱名称
				ntHolder.tvContent.setText(talkItem.getContentText());
				ntHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The target screen follows the content type: recipe detail reads the id
						// from "_id", the collection screen from "sid".
						Intent intent = new Intent();
						String type = talkItem.getContentType();
						String id = talkItem.getContentId();
						if(TextUtils.equals(type, "recipe")) {
							intent.setClass(context, NewRecipDetail.class);
							intent.putExtra("_id", id);
						} else if(TextUtils.equals(type, "collectionsort")) {
							intent.setClass(context, CollectionSpecialActivity.class);
							intent.putExtra("sid", id);
						}
						context.startActivity(intent);
					}
				});
				// 图片地址
				final String imgUrl = talkItem.getImageids();
				// An empty image id shows a built-in placeholder instead of loading from the
				// network.
				if(TextUtils.isEmpty(imgUrl)) {
					ntHolder.ivPageImg.setImageResource(R.mipmap.ic_talk_non_image);
				}else {
					ImageUtil.setWidgetNetImage(imgUrl, ".jpg!s4", ntHolder.ivPageImg);
				}
				String mImgUrl = talkItem.getImageids();
				// Cleared and refilled on every bind, so the preview gets exactly this card's
				// single image, opened at index 0.
				ntHolder.imgUrlList.clear();
				ntHolder.imgUrlList.add(mImgUrl);
				ntHolder.ivPageImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 1：菜谱，2：专辑
						int talkType = 1;
						String type = talkItem.getContentType();
						if(TextUtils.equals(type, "recipe")) {
							talkType = 1;
						} else if(TextUtils.equals(type, "collectionsort")) {
							talkType = 2;
						}
						Intent intent = new Intent(context, TalkImagePreview.class);
						intent.putStringArrayListExtra("imgIdList", ((NonTalkViewHolder)holder).imgUrlList);
						intent.putExtra("position", 0);
						intent.putExtra("talkId", talkItem.getId());
						intent.putExtra("userId", talkItem.getUserid());
						intent.putExtra("talkType", talkType);
						context.startActivity(intent);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "pic");
						MobclickAgent.onEvent(context, "talk_clicked", map);
					}
				});
				// 评论,点赞
				ntHolder.tvComment.setCompoundDrawables(cDrawable, null, null, null);
				ntHolder.tvRelay.setCompoundDrawables(rDrawable, null, null, null);
				final String commentNum = talkItem.getCommentnum();
				ntHolder.tvComment.setText(commentNum);
				ntHolder.tvComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(!canCommentOrLike()) return;
						String talkId = talkItem.getId();
						talkFragment.doReviewEvent(talkId, "", "", "",position);
					}
				});
				ntHolder.tvRelay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(talkItem != null) {
							talkSharePopwin.showTopWindow(R.layout.popwindows_share, talkItem, talkItem.getId(), R.id.tv_talk_item_relay, false,"2");
						}
					}
				});
				// 获取点赞定制对象
				likeState = talkItem.getTalkLikeWebPo();
				if(likeState != null) {
					ntHolder.tvLike.setText(likeState.getLikenum());
					String isLike = likeState.getIsLike();
					final Drawable drawable;
					if(TextUtils.equals(isLike, "1")) {// 已经点赞
						drawable = context.getResources().getDrawable(R.mipmap.ic_liked);
					} else {// 未点赞
						drawable = context.getResources().getDrawable(R.mipmap.ic_like);
					}
					drawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
					ntHolder.tvLike.setCompoundDrawables(drawable, null, null, null);
					ntHolder.tvLike.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Card likes only add: tapping an already-liked card does nothing, and
							// the local flag changes only after a successful reply inside
							// clickLike.
							if(!canCommentOrLike()) return;
							int currentLikeCount = Integer.parseInt(((NonTalkViewHolder)holder).tvLike.getText().toString());
							// The analytics event is recorded only when a like request is actually
							// sent.
							if(!TextUtils.equals(talkItem.getTalkLikeWebPo().getIsLike(), "1")) {// 未点赞
								((NonTalkViewHolder) holder).clickLike(talkItem.getId(), "1", currentLikeCount + 1, position);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "like");
								MobclickAgent.onEvent(context, "talk_clicked", map);
							}
						}
					});
				} else {
					ntHolder.tvLike.setText("");
					ntHolder.tvLike.setOnClickListener(null);
				}
					// Same inline comment wiring as for posts, except that the "more" handler
					// reads the post id and author id at tap time.
					commentPoList = talkItem.getCommentPoList();
					if(commentPoList != null && commentPoList.size() > 0) {
						ntHolder.linearListView.setVisibility(View.VISIBLE);
						commentAdapter = new CommentAdapter(context, commentPoList, false);
						ntHolder.linearListView.setAdapter(commentAdapter);
						SharedPreferencesUtil spUtil = new SharedPreferencesUtil();
						final String meUid = spUtil.getUserid(context);
						final String talkId = talkItem.getId();
						commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(View view, CommentPo comment) {
								if(!canCommentOrLike()) return;
								String cmtUserid = comment.getUserid();// 获取评论评论者id
								String cmtUsername = comment.getUsername();// 获取评论评论者用户名
								String cmtId = comment.getId();// 获取评论的id
								if(TextUtils.equals(cmtUserid, meUid)) {
									talkFragment.doDelCommentEvent(talkId, comment.getId(),false,true,position,comment);
								} else {
									talkFragment.doReviewEvent(talkId, cmtUserid, cmtUsername, cmtId,position);
								}
							}
						});
						commentAdapter.setOnItemLongClickListener(new CommentAdapter.OnItemLongClickListener() {
							@Override
							public void onLongClick(View view, CommentPo comment) {
								if(!talkFragment.isLogin) return;
								if(TextUtils.equals(comment.getUserid(),meUid)) {//自己的评论
									talkFragment.doDelCommentEvent(talkId, comment.getId(),false,true,position,comment);
								}else if(TextUtils.equals(talkItem.getUserid(),meUid)){//如果是说说发布者
									talkFragment.doDelCommentEvent(talkId, comment.getId(),true,true,position,comment);
								}else {//其他人的评论
									talkFragment.doDelCommentEvent(talkId, comment.getId(),true,false,position,comment);
								}
							}
						});
						commentAdapter.setOnMoreItemClickListener(new CommentAdapter.OnMoreItemClickListener() {
							@Override
							public void onMoreItemClick(View view) {
								String talkId = talkItem.getId();
								Intent intent = new Intent(context, TalkDetailActivity.class);
								intent.putExtra("talkId", talkId);
								intent.putExtra("userId", talkItem.getUserid());
								context.startActivity(intent);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("type", "detail");
								MobclickAgent.onEvent(context, "talk_clicked", map);
							}
						});
					} else {
						ntHolder.linearListView.setVisibility(View.GONE);
					}
			}
		}
		// Whole-row long presses are reported for every row except the header, and only when a
		// listener has been set.
		if(onItemLongClickListener!=null&&!(holder instanceof Header)){
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					int mPosition=position;
					onItemLongClickListener.onItemLongClick(view,mPosition);
					return false;
				}
			});
		}
	}

	/*设置广告栏*/
	private void setViewPager(final List<TalkBanner> bannerList) {
		// Collects banner image URLs for the page adapter; it is filled only on the first setup.
		List<String> imgUrls = new ArrayList<String>();
		if(imgAdapter == null) {
			// Each banner gets a 5dp dot with a 10dp left margin, created disabled; the selector
			// background shows the enabled dot differently.
			final int size = bannerList.size();
			for(int i = 0; i < size; i++) {
				imgUrls.add(bannerList.get(i).getImage());
				View view = new View(context);
				view.setBackgroundResource(R.drawable.dot_bg_selector);// 在selector里有2个状态，背景变换
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayTool.dip2px(5), displayTool.dip2px(5));
				params.leftMargin = displayTool.dip2px(10);
				view.setEnabled(false);
				view.setLayoutParams(params);
				llDots.addView(view);
			}
			// 默认第一个小圆点是显示的状态
			llDots.getChildAt(0).setEnabled(true);
			imgAdapter = new AdImageAdapter(context, imgUrls);
			adViewPager.setAdapter(imgAdapter);
			// Swipe tracking and the auto-advance timer are set up only when there is more than
			// one banner.
			if(imgUrls.size() > 1) {
				adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Reports the page to the handler, which records it and drops the pending
						// auto-advance, then maps it to a dot: with 3 banners, page 4 lights dot
						// 1.
						mHandler.sendMessage(Message.obtain(mHandler, MSG_PAGE_CHANGED, position, 0));
						int mPosition = position % size;
						adViewPager.setCurrentItem(position);//切换当前显示的图片
						llDots.getChildAt(preDotPosition).setEnabled(false);//更改前一个圆点状态
						llDots.getChildAt(mPosition).setEnabled(true);//更改当前圆点显示状态
						preDotPosition = mPosition;//更新前一个圆点位置
					}

					@Override
					public void onPageScrolled(int position, float v, int i1) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// While the user drags, auto-advance is paused and the list's
						// pull-to-refresh is turned off; on idle the timer is re-armed after
						// MSG_DELAY and refresh turned back on.
						switch (state){
							case ViewPager.SCROLL_STATE_DRAGGING:
								mHandler.sendEmptyMessage(MSG_KEEP_SILENT);
								recyclerView.setPullRefreshEnable(false);
								break;
							case ViewPager.SCROLL_STATE_IDLE:
								mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,MSG_DELAY);
								recyclerView.setPullRefreshEnable(true);
								break;
							default:
								recyclerView.setPullRefreshEnable(true);
								break;
						}
					}
				});
				// Starts at page 0 and arms the first automatic change.
				adViewPager.setCurrentItem(0);
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
			}
			// Picks the opening banner by hour of day, 0 to 23: the first banner whose start and
			// end hours include the current hour wins. Example: at 14 with banners covering 0-9
			// and 10-18, page 1 is shown.
			SimpleDateFormat formatter = new SimpleDateFormat("HH", Locale.getDefault());
			Date curDate = new Date(System.currentTimeMillis());
			//获取当前时间
			int curTime = Integer.parseInt(formatter.format(curDate));
			int bannerSize = bannerList.size();
			for(int i = 0; i < bannerSize; i++) {
				TalkBanner bannerWebPo = bannerList.get(i);
				int start = bannerWebPo.getStartTime();
				int end = bannerWebPo.getEndTime();
				if(curTime >= start && curTime <= end) {
					adViewPager.setCurrentItem(i);
					break;
				}
			}
		}
		// Runs on every call: with more than two banners clicks go through the page adapter's
		// listener and log an analytics event; otherwise handlers are put straight on the
		// ViewPager's current child views.
		if(bannerList.size() > 2) {
			imgAdapter.setOnItemClickListener(new AdImageAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int pos) {
					String url = bannerList.get(pos).getUrl();
					UrlTool.handleUrl(url, context);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "banner");
					MobclickAgent.onEvent(context, "talk_clicked", map);
				}
			});
		} else {
			int mSize = bannerList.size();
			for(int i = 0; i < mSize; i++) {
				try {
					final int pos = i;
					// getChildAt returns null for pages not created yet; the catch skips those
					// banners.
					adViewPager.getChildAt(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String url = bannerList.get(pos).getUrl();
							UrlTool.handleUrl(url, context);
						}
					});
				} catch(Exception e) {
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Must return a TalkItemType ordinal that onCreateViewHolder handles.
		return talkListItemList.get(position).getType();
	}

	@Override
	public int getItemCount() {
		return talkListItemList.size();
	}

	/**
	 * Unchecked cast to whatever type the caller assigns; a view of a different class fails with
	 * ClassCastException at the assignment.
	 */
	public <T extends View> T $(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/**
	 * 响应用户头像和昵称点击事件，进入个人主页
	 * @param userId
     */
	private void clickUserNameAvatarEvent(String userId) {
		// Opens the user's home page, passing the user id under "id".
		Intent intent = new Intent(context, MeHomePageActivity.class);
		intent.putExtra("id", userId);
		context.startActivity(intent);
	}

	/**
	 * 定义说说内容
	 */
	class TalkViewHolder extends RecyclerView.ViewHolder {
		CircleImageView circleAvatar;
		ImageView typeImage;
		ImageView ivTalkUpToTop;
		TextView tvRecipeFollow;
		TextView tvNickname;
		TextView tvTimeAgo;
		TextView tvContent;
		NoScrollGridView mGridView;//说说的图片和视频列表
		TextView tvComment;
		TextView tvLike;
		TextView tvRelay;
		LinearListView linearListView;//评论和点赞信息,定制优化
		/**
		 * Replaced on each bind with the post's image ids and handed to the preview screen on tap.
		 */
		ArrayList<String> imgUrlList = new ArrayList<String>();
		public TalkViewHolder(View itemView) {
			super(itemView);
			circleAvatar = (CircleImageView) $(itemView, R.id.circle_iv_talk_item_avatar);
			typeImage = (ImageView) $(itemView,R.id.type_image);
			tvNickname = $(itemView, R.id.tv_talk_item_nickname);
			tvTimeAgo = $(itemView, R.id.tv_talk_item_time_ago);
			tvContent = $(itemView, R.id.tv_talk_item_content);
			mGridView =  $(itemView, R.id.gv_talk_item_imgs);
			tvComment = $(itemView, R.id.tv_talk_item_comment);
			tvLike = $(itemView, R.id.tv_talk_item_like);
			tvRelay = $(itemView, R.id.tv_talk_item_relay);
			tvRecipeFollow = $(itemView, R.id.tv_recipe_follow);
			ivTalkUpToTop = $(itemView, R.id.iv_talk_up_to_top);
			linearListView = $(itemView, R.id.linear_lv_comment_detail);
		}
		/**
		 * 给文本内容添加话题超链接
		 * @param contentId
         */
		private void addTopicLinker(final String contentId, final String contentName, final String contentType) {
			//设置话题链接
			// 正则表达式匹配规则
			String regex = "#([^\\\\#|.]+)#";
			String scheme = "topic://talk_topic";
			Pattern pattern = Pattern.compile(regex);
			String completeUrlFormat = String.format("%s/?%s=", scheme, "uid");
			// 添加必要url
			Linkify.addLinks(tvContent, pattern, completeUrlFormat, null, new Linkify.TransformFilter() {
				@Override
				public String transformUrl(Matcher match, String url) {
					String topicName = match.group(1);
					if(TextUtils.equals(topicName, contentName)) {// 名称和发布类型一致时带上发布类型，否则为普通话题
						return match.group(1) + "&" + contentId + "_" + contentType;
					} else {
						return match.group(1) + "&" + contentId + "_normal";
					}
				}
			});
			// 设置文本的颜色,获取到超链接字体
			tvContent.setLinkTextColor(context.getResources().getColor(R.color.fffc000));
			// Each link span gets a covering span that switches underlining off, so links show
			// only in the link colour set above.
			Spannable spannable = new SpannableString(tvContent.getText());
			for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
				spannable.setSpan(new UnderlineSpan() {
					public void updateDrawState(TextPaint tp) {
						tp.setUnderlineText(false);
					}
				}, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
			}
			tvContent.setText(spannable);
		}

		/**
		 * 给文本内容添加@超链接,链接到对应的用户
		 * @param atUserListJson
		 */
		public void addAtLinker(final String atUserListJson){
			// 正则表达式匹配规则
			String regex = "@[^\\s]+\\s?";//前缀特殊规则
			String scheme = "user://me_home";
			Pattern pattern = Pattern.compile(regex);
			String completeUrlFormat = String.format("%s/%s=", scheme, "username");
			// 添加必要url
			Linkify.addLinks(tvContent, pattern, completeUrlFormat, null, new Linkify.TransformFilter() {
				@Override
				public String transformUrl(Matcher match, String url) {
					return match.group() + "&" + atUserListJson;
				}
			});
			// 设置文本的颜色,获取到超链接字体
			tvContent.setLinkTextColor(context.getResources().getColor(R.color.fffc000));
			Spannable spannable = new SpannableString(tvContent.getText());
			for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
				spannable.setSpan(new UnderlineSpan() {
					public void updateDrawState(TextPaint tp) {
						tp.setUnderlineText(false);
					}
				}, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
			}
			tvContent.setText(spannable);
		}

		/**
		 * POSTs the post id and the new like flag; on state "200" it sets the icon, the count
		 * label and the backing item's flag and count, otherwise or on failure it flips the
		 * backing flag back to undo the change made at tap time.
		 */
		private void clickLike(String talkId, final String isLike, final int likeNum, final int position) {
			RequestParams params = new RequestParams();
			params.put("talkid", talkId);
			params.put("isLike", isLike);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Map<String, String> map = JsonTool.jsonStr2Map(content);
					if(map != null) {
						String state = map.get("state");
						if(TextUtils.equals(state, "200")) {// 喜欢状态设置成功
							final Drawable drawable;
							if(TextUtils.equals(isLike, "1")) {// 已经点赞
								drawable = context.getResources().getDrawable(R.mipmap.ic_liked);
							} else {// 未点赞
								drawable = context.getResources().getDrawable(R.mipmap.ic_like);
							}
							drawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
							tvLike.setCompoundDrawables(drawable, null, null, null);
							tvLike.setText(likeNum + "");
							// The entry is fetched by the bind-time position when the reply
							// arrives, so the shared list must still hold this post at that index.
							talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setIsLike(isLike);
							talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setLikenum(likeNum + "");
						} else {
							talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setIsLike(TextUtils.equals(isLike, "1") ? "0" : "1");
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setIsLike(TextUtils.equals(isLike, "1") ? "0" : "1");
				}
			};
			HttpRequestUtils.post(Constant.TALK_CLICK_LIKE, params, handler);
		}
	}

	/**
	 * 定义非说说内容
	 */
	class NonTalkViewHolder extends RecyclerView.ViewHolder {
		CircleImageView circleAvatar;
		ImageView typeImage;
		ImageView ivTalkUpToTop;
		TextView tvNickname;
		TextView tvTimeAgo;
		TextView tvDoWhat;
		TextView tvContent;
		ImageView ivPageImg;
		TextView tvComment;
		TextView tvLike;
		TextView tvRelay;
		TextView tvRecipeFollow;
		LinearListView linearListView;//评论和点赞信息,定制优化
		ArrayList<String> imgUrlList = new ArrayList<String>();

		public NonTalkViewHolder(View itemView) {
			super(itemView);
			circleAvatar = (CircleImageView) $(itemView, R.id.circle_iv_talk_item_avatar);
			typeImage = (ImageView) $(itemView,R.id.type_image);
			tvNickname = $(itemView, R.id.tv_talk_item_nickname);
			tvTimeAgo = $(itemView, R.id.tv_talk_item_time_ago);
			tvDoWhat = $(itemView, R.id.tv_talk_item_do_what);
			tvContent = $(itemView, R.id.tv_talk_item_content);
			ivPageImg = $(itemView, R.id.iv_talk_page_img);
			tvComment = $(itemView, R.id.tv_talk_item_comment);
			tvLike = $(itemView, R.id.tv_talk_item_like);
			tvRelay = $(itemView, R.id.tv_talk_item_relay);
			tvRecipeFollow = $(itemView, R.id.tv_recipe_follow);
			ivTalkUpToTop = $(itemView, R.id.iv_talk_up_to_top);
			linearListView = $(itemView, R.id.linear_lv_comment_detail);
		}
		/**
		 * Same request as the post version, but it changes nothing on failure or on a non-"200"
		 * state, because card taps do not flip the flag beforehand.
		 */
		private void clickLike(String talkId, final String isLike, final int likeNum, final int position) {
			RequestParams params = new RequestParams();
			params.put("talkid", talkId);
			params.put("isLike", isLike);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Map<String, String> map = JsonTool.jsonStr2Map(content);
					if(map != null) {
						String state = map.get("state");
						if(TextUtils.equals(state, "200")) {// 喜欢状态设置成功
							final Drawable drawable;
							if(TextUtils.equals(isLike, "1")) {// 已经点赞
								drawable = context.getResources().getDrawable(R.mipmap.ic_liked);
							} else {// 未点赞
								drawable = context.getResources().getDrawable(R.mipmap.ic_like);
							}
							drawable.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
							tvLike.setCompoundDrawables(drawable, null, null, null);
							tvLike.setText(likeNum + "");
							talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setIsLike(isLike);
							talkListItemList.get(position).getTalkItem().getTalkLikeWebPo().setLikenum(likeNum + "");
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			};
			HttpRequestUtils.post(Constant.TALK_CLICK_LIKE, params, handler);
		}
	}

	/**
	 * Holds the banner ViewPager and the dot container that setViewPager fills.
	 */
	class Ad extends RecyclerView.ViewHolder {
		ViewPager vpAd;
		LinearLayout llDots;
		public Ad(View itemView) {
			super(itemView);
			vpAd = (ViewPager) $(itemView, R.id.vp_talk_ad_banner);
			llDots = (LinearLayout)$(itemView, R.id.ll_talk_ad_banner_dots);
		}
	}

	/**
	 * Holds the header avatar, the message count and the clickable area that opens the message
	 * screen.
	 */
	class Header extends RecyclerView.ViewHolder {
		CircleImageView circleAvatar;
		TextView tvMsgNum;
		RelativeLayout rlHeader;
		public Header(View itemView) {
			super(itemView);
			rlHeader = (RelativeLayout) $(itemView, R.id.rl_talk_header);
			circleAvatar = $(itemView, R.id.circle_iv_header_avatar);
			tvMsgNum = $(itemView, R.id.tv_header_msg_num);
		}
	}

	/**
	 * Checks login through GetUser; when logged out it starts LoginActivity and returns false so
	 * the caller stops.
	 */
	private boolean canCommentOrLike() {
		GetUser getUser = new GetUser(context);
		if(!getUser.isLogin()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * POSTs the author id to follow; state "1" blanks the button, disables it and shows a toast,
	 * while a failed request shows a network error toast.
	 */
	private void follow(String frienduid, final TextView tvRecipeFollow) {
		RequestParams params = new RequestParams();
		params.put("frienduid", frienduid);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Map<String, String> map = JsonTool.jsonStr2Map(content);
				if(map != null && map.size() > 0) {
					String state = map.get("state");
					if(TextUtils.equals(state, "1")) {// 关注成功
						tvRecipeFollow.setText("");
						tvRecipeFollow.setClickable(false);
						ToastUtil.show("关注成功");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				ToastUtil.show("网络异常");
			}
		};
		HttpRequestUtils.post(Constant.FOLLOW_SOME_ONE, params, handler);
	}

	/**
	 * Tags the button with the author id and hides it until the server replies; for your own posts
	 * no request is made and the button stays hidden.
	 */
	private void queryCurrentFollowState(final String frienduid, final TextView tvRecipeFollow) {
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil();
		String uid = spUtil.getUserid(context);
		tvRecipeFollow.setTag(frienduid);
		if(frienduid.equals(uid)) {// 说明当前用户是作者，隐藏本按钮
			tvRecipeFollow.setText("");
			tvRecipeFollow.setClickable(false);
		} else {
			tvRecipeFollow.setText("");
			tvRecipeFollow.setClickable(false);
			RequestParams params = new RequestParams();
			params.put("frienduid", frienduid);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Map<String, String> map = JsonTool.jsonStr2Map(content);
					if(map != null) {
						String state = map.get("state");
						if(TextUtils.equals(state, "200")) {// 返回成功
							String type = map.get("isfollow");
							// The view may have been rebound to another author while the request
							// ran; a tag mismatch drops the stale reply.
							if(!frienduid.equals(tvRecipeFollow.getTag())) return;
							// An isfollow value of "0" shows the clickable follow label; "1" keeps
							// the button blank and disabled.
							if(TextUtils.equals(type, "0")) {// 没有关注该用户
								tvRecipeFollow.setText("＋关注");
								tvRecipeFollow.setClickable(true);
							} else if(TextUtils.equals(type, "1")) {// 已经关注
								tvRecipeFollow.setText("");
								tvRecipeFollow.setClickable(false);
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			};
			HttpRequestUtils.post(Constant.QUERY_CURRENT_FOLLOW_STATE, params, handler);
		}
	}
}
