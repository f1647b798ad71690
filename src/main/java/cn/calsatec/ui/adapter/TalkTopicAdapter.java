/*
 * Feeds a RecyclerView on the topic detail screen. The first kind of row is a header describing
 * either a plain topic or a recipe "learn" entry. Talk posts follow as text, image or video grids
 * with likes and comment lists, and shared posts are handed to TalkShareHolder. getItemViewType
 * reads each item's type code, onCreateViewHolder maps it to one of three holder classes by enum
 * ordinal, and onBindViewHolder fills whichever holder it receives. Comment, reply and delete
 * actions go back to the hosting TalkTopicDetail with the row position minus one, while likes are
 * posted from TopicViewHolder.clickLike and written back into the shared item list.
 */
package cn.calsatec.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.adapter.VideoAdapter;
import cn.calsatec.event.OnItemLongClickListener;
import cn.calsatec.fragment.SquareTalkFragment;
import cn.calsatec.http.Constant;
import cn.calsatec.http.HttpRequestUtils;
import cn.calsatec.model.CommentPo;
import cn.calsatec.model.TalkItem;
import cn.calsatec.model.TalkItemType;
import cn.calsatec.model.TalkTopicItemType;
import cn.calsatec.model.TalkTopicListItem;
import cn.calsatec.popwindow.RecipeShareAndCollect;
import cn.calsatec.ui.LoginActivity;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkDetailActivity;
import cn.calsatec.ui.activities.TalkImagePreview;
import cn.calsatec.ui.activities.TalkTopicDetail;
import cn.calsatec.ui.activities.WatchVideoActivity;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.FontUtil;
import cn.calsatec.util.GetUser;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.JsonTool;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.view.CircleImageView;
import cn.calsatec.view.viewholder.TalkShareHolder;
import cn.calsatec.widget.LinearListView;
import cn.calsatec.widget.NoScrollGridView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TalkTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing rows, kept by reference from the constructor; clickLike writes like state back into
     * these same items.
     */
    private List<TalkTopicListItem> talkListItemList;
    private Context context;
    private DisplayTool displayTool;
    /**
     * Public and reassigned on every bind of a talk row that has a comment list, so it holds the
     * adapter of whichever such row was bound last.
     */
    public CommentAdapter commentAdapter;
    private OnItemLongClickListener onItemLongClickListener;

    private OnJoinClickListener onJoinClickListener;

    /**
     * Line count of a header description, measured by setDesc after layout and shared by every
     * header row.
     */
    private int line;
    /**
     * Whether the header description shows in full; toggled by tapping the text and kept across
     * rebinds, so a rebound header keeps its expanded or collapsed form.
     */
    private boolean isExpand = false;

    /**
     * Stores the caller's list and builds the DisplayTool used for every pixel size below.
     */
    public TalkTopicAdapter(Context context, List<TalkTopicListItem> talkListItemList) {
        this.context = context;
        this.talkListItemList = talkListItemList;
        displayTool = new DisplayTool(context);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 点击加入话题描述的监听
     *
     * @param onJoinClickListener
     */
    public void setOnJoinClickListener(TalkTopicAdapter.OnJoinClickListener onJoinClickListener) {
        // Must be set before the header's join button is tapped, because its click handler calls
        // this listener directly.
        this.onJoinClickListener = onJoinClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are compared with ordinals of TalkTopicItemType and TalkItemType, so each
        // item's getType must return one of those ordinals; talk and video rows share
        // TopicViewHolder and its layout, and any other value throws.
        if (viewType == TalkTopicItemType.ITEM_TYPE_DESCRIPTION.ordinal()) {
            return new DescriptionHolder(LayoutInflater.from(context).
                    inflate(R.layout.view_topic_description_item, parent, false));
        }
        if (viewType == TalkItemType.ITEM_TYPE_TALK.ordinal()) {
            return new TopicViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.view_talk_item, parent, false));
        }
        if (viewType == TalkItemType.ITEM_TYPE_SHARE.ordinal()) {
            // Share rows get a TalkShareHolder built with a null second argument; their content is
            // filled later by refreshUI in onBindViewHolder.
            return new TalkShareHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_talk_share_item, parent, false),
                    null, context);
        } else if (viewType == TalkItemType.ITEM_TYPE_VIDEO.ordinal()) {
            return new TopicViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.view_talk_item, parent, false));
        }

        throw new RuntimeException("there is no type that matches the type "
                + viewType + " make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Header row: sized to the full screen width and half as tall, then filled from either a
        // plain topic (no recipe id) or a recipe learn entry.
        if (holder instanceof DescriptionHolder) {
            DescriptionHolder header = (DescriptionHolder) holder;

            RelativeLayout rlHeader = header.rlHeader;

            int w = displayTool.getwScreen();
            // E.g. a 1080 px wide screen gives a 1080×540 header; the overlay gets the same params
            // so it covers the banner exactly.
            int h = (int) (0.5 * w);
            FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(w, h);


            rlHeader.setLayoutParams(headerParams);
            header.overlay.setLayoutParams(headerParams);
            TalkTopicListItem talkTopic = talkListItemList.get(position);
            if (talkTopic != null) {
                final String recipeId = talkTopic.getRecipeId();
                // No recipe id means a plain topic, read through getDescription and getImageId;
                // otherwise getDesc and getImage are used and the learn button is shown to open
                // the recipe by its id.
                if (recipeId == null) {
                    String topicName = talkTopic.getDescription();
                    TextView textView = header.description;
                    // The literal text "null" is treated like a real null and hides the
                    // description.
                    if (TextUtils.equals(topicName, "null") || null == topicName) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(topicName);
                    }
                    // Called even when the view is hidden; setDesc waits for layout and acts only
                    // when the text wraps past seven lines.
                    setDesc(textView, topicName);

                    String image = talkTopic.getImageId();
                    // An empty or "null" image id falls back to the bundled icon.
                    if (TextUtils.equals(image, "") || TextUtils.equals(image, "null")) {
                        header.ivHeader.setBackgroundResource(R.drawable.icon);
                    } else {
                        ImageUtil.setWidgetNetImage(image, header.ivHeader);
                    }
                    header.join.setText("参与这个话题");
                } else {
                    header.learnDo.setVisibility(View.VISIBLE);
                    header.learnDo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, NewRecipDetail.class);
                            intent.putExtra("_id", recipeId);
                            context.startActivity(intent);
                        }
                    });
                    String topicName = talkTopic.getDesc();
                    TextView textView = header.description;
                    if (TextUtils.equals(topicName, "null") || null == topicName) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(topicName);
                    }
                    setDesc(textView, topicName);
                    String image = talkTopic.getImage();
                    // In the recipe branch only the literal "null" triggers the learn_default
                    // fallback; any other value, empty included, goes to the network loader.
                    if (TextUtils.equals(image, "null")) {
                        header.ivHeader.setBackgroundResource(R.drawable.learn_default);
                    } else {
                        ImageUtil.setWidgetNetImage(image, header.ivHeader);
                    }
                    header.join.setText("上传我的学做");
                }
                // The title is set the same way in both branches.
                String title = talkTopic.getTopicName();
                header.topicName.setText(title);
            }
            //点击参加话题
            header.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onJoinClickListener.onJoinClick(v);
                }
            });
        }

        // Read for every row, the header included, before the holder type is checked; the talk and
        // share branches below both use it.
        final TalkItem talkItem = talkListItemList.get(position).getTalkItem();

        if (holder instanceof TopicViewHolder) {

            // Bounds are set to 20dp square because setCompoundDrawables draws the drawable at the
            // bounds it already has.
            Drawable shareIcon = context.getResources().getDrawable(R.drawable.talk_relay_icon);
            shareIcon.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
            ((TopicViewHolder) holder).tvTalkItemRelay.
                    setCompoundDrawables(shareIcon, null, null, null);
            ((TopicViewHolder) holder).tvTalkItemRelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the share popup casts context to Activity, so the adapter has to be
                    // created with an Activity context.
                    if (talkItem != null) {
                        RecipeShareAndCollect recipeShareAndCollect =
                                new RecipeShareAndCollect((Activity) context);
                        recipeShareAndCollect.showTopWindow(R.layout.popwindows_share,
                                talkItem, talkItem.getId(), R.id.tv_talk_item_relay,false,"2" );
                    }

                }
            });
            //设置 talk item 内容
            ImageUtil.setWidgetNetImage(talkItem.getUserimageid(),
                    ".jpg!s1", ((TopicViewHolder) holder).circleAvatar);
            //用户头像点击事件
            ((TopicViewHolder) holder).circleAvatar
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickUserNameAvatarEvent(talkItem.getUserid());
                        }
                    });

            ((TopicViewHolder) holder).tvNickname.setText(talkItem.getUsername());

            //用户昵称点击事件
            ((TopicViewHolder) holder).tvNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickUserNameAvatarEvent(talkItem.getUserid());
                }
            });

            ((TopicViewHolder) holder).tvTimeAgo.setText(talkItem.getDisplaytime() + talkItem.getSplitText());

            // Empty or null text hides the content view. Otherwise #tag# spans are highlighted:
            // the pattern matches a pair of '#' enclosing one or more characters other than
            // backslash, '#', '|' or '.'.
            if (TextUtils.isEmpty(talkItem.getText())) {
                ((TopicViewHolder) holder).tvContent.setVisibility(View.GONE);
            } else {
                ((TopicViewHolder) holder).tvContent.setVisibility(View.VISIBLE);

                ((TopicViewHolder) holder).tvContent.setText(
                        FontUtil.highLight(talkItem.getText(), "#([^\\\\#|.]+)#"));
            }


            String imageids = talkItem.getImageids();

            // Splitting always yields at least one element; an empty id string gives a one-element
            // list holding an empty string, so a talk with no images still takes case 1.
            String[] imgIdArray = imageids.split(",");
            ((TopicViewHolder) holder).imgUrlList = new ArrayList<>(Arrays.asList(imgIdArray));

            ViewGroup.LayoutParams params = ((TopicViewHolder) holder).mGridView.getLayoutParams();
            if (((TopicViewHolder) holder).imgUrlList != null) {
                // Grid shape by image count: one image gets a single column 200dp wide; two to
                // four get two columns, 2×100dp plus an 8dp gap; five or more get three columns
                // sized from the screen.
                switch (((TopicViewHolder) holder).imgUrlList.size()) {
                    //当图片为1时
                    case 1:
                        ((TopicViewHolder) holder).mGridView.setNumColumns(1);
                        params.width = displayTool.dip2px(200.0);
                        break;
                    //当图片为大于1小于5时
                    case 2:
                    case 3:
                    case 4:
                        ((TopicViewHolder) holder).mGridView.setNumColumns(2);

                        params.width = displayTool.dip2px(100.0) * 2
                                + displayTool.dip2px(8.0);
                        break;
                    //当图片大于4时
                    default:
                        ((TopicViewHolder) holder).mGridView.setNumColumns(3);
                        // Integer division rounds the three-column width down to a multiple of 3,
                        // then two 8dp gaps are added. E.g. with a 1080 px screen, dip2px(120)=360
                        // and dip2px(8)=24, the width is (1080−360)/3*3+48 = 768.
                        params.width = (displayTool.getwScreen() -
                                displayTool.dip2px(120.0)) / 3 * 3
                                + displayTool.dip2px(8.0) * 2;
                }

                ((TopicViewHolder) holder).mGridView.setLayoutParams(params);

                String type = talkItem.getContentType();
                Log.e("result", type);
                // Content type "video" fills the grid with VideoAdapter, and every other type uses
                // NineImgAdapter over the same id list; getContentType has to be non-null here.
                if (type.equals("video")) {
                    ((TopicViewHolder) holder).mGridView.setAdapter(new VideoAdapter(context, ((TopicViewHolder) holder).imgUrlList));

                } else {
                    ((TopicViewHolder) holder).mGridView
                            .setAdapter(new NineImgAdapter(context, ((TopicViewHolder) holder).imgUrlList));

                }
                ((TopicViewHolder) holder).mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Any cell of a video talk plays the single attachment URL. Image cells
                        // open the preview at the tapped index with the whole id list, the talk
                        // id, the owner id and a talkType of 0.
                        if (talkItem.getContentType().equals("video")) {
                            String url = talkItem.getAttachment().getUrl();
                            Intent intent = new Intent(context, WatchVideoActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);

                        } else {

                            Intent intent = new Intent(context, TalkImagePreview.class);
                            intent.putStringArrayListExtra("imgIdList",
                                    ((TopicViewHolder) holder).imgUrlList);
                            intent.putExtra("position", position);
                            intent.putExtra("talkId", talkItem.getId());
                            intent.putExtra("talkType", 0);
                            intent.putExtra("userId", talkItem.getUserid());
                            context.startActivity(intent);
                        }

                    }
                });

            }

            //设置评论数
            Drawable reviewIcon = context.getResources().getDrawable(R.mipmap.ic_comment);
            reviewIcon.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
            ((TopicViewHolder) holder).tvComment.setCompoundDrawables(reviewIcon, null, null, null);
            ((TopicViewHolder) holder).tvComment.setText(talkItem.getCommentnum());

            //评论点击事件监听
            ((TopicViewHolder) holder).tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the user is not logged in, canCommentOrLike has already opened the
                    // login screen, so the click stops here.
                    if (!canCommentOrLike()) {
                        return;
                    }
                    // Context must be a TalkTopicDetail. It receives the talk id, empty
                    // reply-target fields for a top-level comment, and position − 1, which is one
                    // less than this row's index in talkListItemList.
                    String talkId = talkItem.getId();

                    ((TalkTopicDetail) context).doReviewEvent(talkId, "",
                            "", "", position - 1);
                }
            });

            //获取话题点赞信息
            final TalkItem.LikeState likeState = talkItem.getTalkLikeWebPo();

            // Without like state the count is cleared and the click listener removed, so a
            // recycled holder does not keep a previous row's like handler.
            if (likeState != null) {

                ((TopicViewHolder) holder).tvLike.setText(likeState.getLikenum());

                Drawable likeIcon;

                // An isLike of "1" means the current user already likes the talk; anything else,
                // null included, shows the unliked icon.
                if (TextUtils.equals(likeState.getIsLike(), "1")) {
                    likeIcon = context.getResources().getDrawable(R.mipmap.ic_liked);

                } else {
                    likeIcon = context.getResources().getDrawable(R.mipmap.ic_like);
                }

                likeIcon.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                ((TopicViewHolder) holder).tvLike.setCompoundDrawables(likeIcon, null, null, null);
                ((TopicViewHolder) holder).tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canCommentOrLike()) {
                            return;
                        }
                        // The new count comes from the number currently shown, not from the model.
                        // E.g. showing 5 while liked sends "0" with 4, and while not liked sends
                        // "1" with 6. The shown text must be a plain integer or parseInt throws.
                        int likeNum = Integer.parseInt(((TopicViewHolder) holder).tvLike.getText().toString());

                        if (TextUtils.equals(likeState.getIsLike(), "1")) {
                            -- likeNum;
                            ((TopicViewHolder) holder).clickLike(talkItem.getId(), "0", likeNum, position);
                        } else {
                            ++likeNum;
                            ((TopicViewHolder) holder).clickLike(talkItem.getId(), "1", likeNum, position);
                        }
                    }
                });
            } else {
                ((TopicViewHolder) holder).tvLike.setText("");
                ((TopicViewHolder) holder).tvLike.setOnClickListener(null);
            }

            //评论列表
            List<CommentPo> commentPoList = talkItem.getCommentPoList();
            // A null comment list hides the comment area; a non-null one, even if empty, gets a
            // fresh CommentAdapter on every bind.
            if (commentPoList != null) {
                ((TopicViewHolder) holder).linearListView.setVisibility(View.VISIBLE);

                commentAdapter = new CommentAdapter(context, commentPoList, false);

                ((TopicViewHolder) holder).linearListView.setAdapter(commentAdapter);

                // The current user's id and the talk id are captured once per bind for the comment
                // handlers below.
                final String meUid = new SharedPreferencesUtil().getUserid(context);
                final String talkId = talkItem.getId();
                commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, CommentPo commentPo) {

                        if (!canCommentOrLike()) {
                            return;
                        }

                        // Tapping your own comment asks the host to delete it; tapping anyone
                        // else's opens a reply addressed to that commenter's name and comment id.
                        final String uid = commentPo.getUserid();
                        //我的评论，可删除，别人的评论，可回复
                        String userName = commentPo.getUsername();
                        String cid = commentPo.getId();


                        //点击自己评论进行删除
                        if (TextUtils.equals(uid, meUid)) {
                            ((TalkTopicDetail) context)
                                    .doDelCommentEvent(talkId, commentPo.getId(),
                                            false, true, position - 1, commentPo);
                            //其他评论，进行回复
                        } else {
                            ((TalkTopicDetail) context).doReviewEvent(talkId, uid, userName, cid, position - 1);
                        }

                    }
                });

                //通过长按评论进行删除回复
                commentAdapter.setOnItemLongClickListener(new CommentAdapter.OnItemLongClickListener() {
                    @Override
                    public void onLongClick(View v, CommentPo commentPo) {

                        // A long press only requires login and, unlike a tap, does not redirect to
                        // the login screen. It picks the two flags passed to doDelCommentEvent:
                        // (false, true) for your own comment, (true, true) for any comment on your
                        // own talk, and (true, false) otherwise.
                        boolean isLogin = new GetUser(context).isLogin();
                        if (!isLogin) {
                            return;
                        }
                        if (TextUtils.equals(commentPo.getUserid(), meUid)) {
                            ((TalkTopicDetail) context).doDelCommentEvent(talkId, commentPo.getId(),
                                    false, true, position - 1, commentPo);
                        } else if (TextUtils.equals(talkItem.getUserid(), meUid)) {
                            ((TalkTopicDetail) context).doDelCommentEvent(talkId, commentPo.getId(),
                                    true, true, position - 1, commentPo);
                        } else {
                            ((TalkTopicDetail) context).doDelCommentEvent(talkId, commentPo.getId(),
                                    true, false, position - 1, commentPo);
                        }
                    }
                });


                // The "more" entry opens the full talk detail with the talk id and its owner's id.
                commentAdapter.setOnMoreItemClickListener(new CommentAdapter.OnMoreItemClickListener() {


                    @Override
                    public void onMoreItemClick(View view) {
                        Intent intent = new Intent(context, TalkDetailActivity.class);
                        intent.putExtra("talkId", talkId);
                        intent.putExtra("userId", talkItem.getUserid());
                        context.startActivity(intent);
                    }
                });
            } else {
                ((TopicViewHolder) holder).linearListView.setVisibility(View.GONE);
            }


            // The row long press is wired only if a listener was set before this bind; returning
            // false leaves the event unconsumed, so other long-press handling on the view can
            // still run.
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClickListener.onItemLongClick(v, position);
                        return false;
                    }
                });
            }

        }
        // Share rows hand all binding to TalkShareHolder, passing a new SquareTalkFragment
        // instance and null on every bind.
        if (holder instanceof TalkShareHolder) {
            ((TalkShareHolder) holder).refreshUI(talkItem, position,
                    new SquareTalkFragment(), null);

        }


    }

    /**
     * Collapses a header description longer than seven lines to its first seven, ending in
     * "...[更多]", and toggles to the full text plus "[收起]" on each tap. The work is posted so that
     * getLineCount and getLayout reflect the laid-out text, since before layout getLayout can
     * return null and the line count is not yet known.
     */
    private void setDesc(final TextView view, final String desc) {
        view.post(new Runnable() {
            @Override
            public void run() {
                line = view.getLineCount();
                if (line > 7) {
                    if (!isExpand) {
                        int offset = 6;
                        // Line index 6 is the seventh line. Five characters are dropped before its
                        // end to leave room for the suffix, e.g. a seventh line ending at index
                        // 300 keeps characters 0 to 294.
                        int end = view.getLayout().getLineEnd(offset);//输入最后的字符结束index
                        CharSequence substring = view.getText().subSequence(0, end - 3 - 2);//对文本内容进行截取
                        view.setText(substring + "..." + "[更多]");//将截取内容和"更多"按钮重新设置到TextView中

                    } else {
                        // The expanded state survives rebinds: the full text is shown again and
                        // the view gets exactly the measured line count.
                        view.setText(desc + "[收起]");
                        view.setLines(line);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collapsing first limits the view to seven lines, then cuts the
                            // current expanded text at the end of its seventh line in the same way
                            // as the initial collapse.
                            if (isExpand) {
                                isExpand = false;
                                view.setLines(7);
                                int offset = 6;
                                int end = view.getLayout().getLineEnd(offset);//输入最后的字符结束index
                                CharSequence substring = view.getText().subSequence(0, end - 3 - 2);//对文本内容进行截取
                                view.setText(substring + "..." + "[更多]");//将截取内容和"更多"按钮重新设置到TextView中
                            } else {
                                isExpand = true;
                                view.setText(desc + "[收起]");
                                view.setLines(line);
                            }
                        }
                    });

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return talkListItemList == null ? 0 : talkListItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type code, which onCreateViewHolder compares with the enum
        // ordinals.
        return talkListItemList.get(position).getType();
    }

    /**
     * Views of the header row, looked up once when the holder is created and reused on every
     * rebind.
     */
    class DescriptionHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView join;
        TextView topicName;
        ImageView ivHeader;
        RelativeLayout rlHeader;
        TextView overlay;
        TextView learnDo;

        public DescriptionHolder(View itemView) {
            super(itemView);
            description = $(itemView, R.id.tv_talk_topic_description);
            join = $(itemView, R.id.tv_talk_topic_join);
            topicName = $(itemView, R.id.tv_topic);
            ivHeader = $(itemView, R.id.iv_topic_head);
            rlHeader = $(itemView, R.id.rl_topic_head);
            overlay = $(itemView, R.id.tv_topic_overlay);
            learnDo = $(itemView, R.id.tv_learn);
        }
    }

    /**
     * Implemented by the host to react to the header's join button; receives the tapped view.
     */
    public interface OnJoinClickListener {
        public void onJoinClick(View view);
    }

    /*******
     * TOPIC VIEW VOLDER
     ********/

    class TopicViewHolder extends RecyclerView.ViewHolder {

        //头像
        CircleImageView circleAvatar;
        //昵称
        TextView tvNickname;
        //几天前多长时间 分享了话题
        TextView tvTimeAgo;
        //话题内容
        TextView tvContent;
        //话题图集
        NoScrollGridView mGridView;
        //评论数
        TextView tvComment;

        TextView tvTalkItemRelay;
        //点赞
        TextView tvLike;
        //评论列表
        LinearListView linearListView;

        //图片本地ID列表
        ArrayList<String> imgUrlList;

        public TopicViewHolder(final View itemView) {
            super(itemView);
            // Starts empty; onBindViewHolder replaces it with the split image ids, so grid clicks
            // always see the ids of the talk currently bound.
            imgUrlList = new ArrayList<>();
            //头像
            circleAvatar = (CircleImageView) $(itemView, R.id.circle_iv_talk_item_avatar);
            //用户昵称
            tvNickname = (TextView) $(itemView, R.id.tv_talk_item_nickname);
            //时间
            tvTimeAgo = (TextView) $(itemView, R.id.tv_talk_item_time_ago);
            //内容
            tvContent = (TextView) $(itemView, R.id.tv_talk_item_content);
            //gridView显示图集
            mGridView = (NoScrollGridView) $(itemView, R.id.gv_talk_item_imgs);
            //评论图标
            tvComment = (TextView) $(itemView, R.id.tv_talk_item_comment);
            //点赞图标

            tvLike = (TextView) $(itemView, R.id.tv_talk_item_like);
            tvTalkItemRelay = (TextView) $(itemView, R.id.tv_talk_item_relay);

            linearListView = (LinearListView) $(itemView, R.id.linear_lv_comment_detail);

        }


        /**
         * Posts the new like state ("1" to like, "0" to unlike) for a talk. Only when the JSON
         * reply has state "200" does it update the icon, the shown count and the like state stored
         * at position in talkListItemList. On failure or any other state nothing changes, and the
         * view keeps its old state. The position is the one captured at bind time.
         */
        private void clickLike(final String talkId, final String isLike, final int likeNum, final int position) {

            RequestParams params = new RequestParams();
            params.put("talkid", talkId);

            params.put("isLike", isLike);

            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    Map<String, String> resultMap = JsonTool.jsonStr2Map(content);
                    if (resultMap != null && TextUtils.equals(resultMap.get("state"), "200")) {

                        Drawable likeIcon;

                        if (TextUtils.equals(isLike, "1")) {
                            likeIcon = context.getResources().getDrawable(R.mipmap.ic_liked);

                        } else {
                            likeIcon = context.getResources().getDrawable(R.mipmap.ic_like);
                        }
                        likeIcon.setBounds(0, 0, displayTool.dip2px(20), displayTool.dip2px(20));
                        tvLike.setCompoundDrawables(likeIcon, null, null, null);

                        tvLike.setText(likeNum + "");

                        // Writing back into the model lets the next bind of this row show the
                        // state the server accepted.
                        talkListItemList.get(position)
                                .getTalkItem().getTalkLikeWebPo().setIsLike(isLike);

                        talkListItemList.get(position)
                                .getTalkItem().getTalkLikeWebPo().setLikenum(likeNum + "");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            };

            // The post is asynchronous, and the handler above runs when the reply arrives.
            HttpRequestUtils.post(Constant.TALK_CLICK_LIKE, params, responseHandler);

        }

    }


    //findViewById
    public <T extends View> T $(View v, int id) {
        // Generic findViewById with an unchecked cast; a wrong target type fails with
        // ClassCastException where the result is assigned.
        return (T) v.findViewById(id);
    }


    //头像或者姓名的点击事件
    private void clickUserNameAvatarEvent(String id) {
        // Opens the home page for the given user id; avatar taps and nickname taps both use this.
        Intent intent = new Intent(context, MeHomePageActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    //评论或者点赞时需要判断是否登录
    private boolean canCommentOrLike() {
        // When the user is not logged in, opens LoginActivity and returns false so the caller
        // drops the comment or like.
        boolean isLogin = new GetUser(context).isLogin();
        if (!isLogin) {
            Intent i = new Intent(context, LoginActivity.class);
            context.startActivity(i);
            return false;
        }
        return true;
    }

}
