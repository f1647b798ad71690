/*
 * Renders a private-message conversation as a list, one row per PrivateMessagePo. getView reuses a
 * row that holds both a left and a right bubble, compares the sender id with the signed-in user id
 * read in the constructor to pick the side, and hands that side to bind. bind shows one of three
 * contents: a picture that opens ViewPhoto on tap, a voice clip that goes to play, or plain text.
 * All rows share one MediaPlayer field, so at most one clip plays at a time.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.PrivateMessagePo;
import cn.calsatec.ui.ViewPhoto;
import cn.calsatec.util.ImageUtil;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.util.TimeUtil;

import java.io.IOException;
import java.util.List;

/**
 * 私信对话列表：自己发的消息在右侧，对方的在左侧。消息为文字、图片（message 为图片 id）或语音（audioid）。
 */
public class PrivateMessageAdapter extends EcookArrayAdapter<PrivateMessagePo> {
    private LayoutInflater inflater;
    private String myUserId;
    private MediaPlayer mediaPlayer;

    public PrivateMessageAdapter(Context context, List<PrivateMessagePo> data) {
        super(context, 0, data);
        inflater = LayoutInflater.from(context);
        // Read once at construction; getView compares every message's sender against this value.
        myUserId = new SharedPreferencesUtil().getUserid(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.private_message_item, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_pm_time);
            // Both sides are looked up once per inflated row and kept in the holder, so recycled
            // rows skip findViewById.
            holder.left = new Side(convertView, R.id.ll_pm_left, R.id.iv_pm_left_avatar, R.id.tv_pm_left_content,
                    R.id.iv_pm_left_pic, R.id.tv_pm_left_audio);
            holder.right = new Side(convertView, R.id.ll_pm_right, R.id.iv_pm_right_avatar, R.id.tv_pm_right_content,
                    R.id.iv_pm_right_pic, R.id.tv_pm_right_audio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrivateMessagePo po = getItem(position);
        holder.tvTime.setText(TimeUtil.date2MD_HM2(po.getAddtime()));
        // TextUtils.equals treats two nulls as equal, so a message with no sender id counts as
        // mine when no user id is stored.
        boolean isMine = TextUtils.equals(po.getSenduid(), myUserId);
        // Only one side shows per row; the other is GONE so it takes no space.
        holder.left.layout.setVisibility(isMine ? View.GONE : View.VISIBLE);
        holder.right.layout.setVisibility(isMine ? View.VISIBLE : View.GONE);
        bind(isMine ? holder.right : holder.left, po);
        return convertView;
    }

    private void bind(Side side, final PrivateMessagePo po) {
        ImageUtil.setWidgetNetImage(po.getSendPic(), ".jpg!s1", side.ivAvatar);
        // All three content views are hidden first because a recycled row keeps the visibility set
        // for an earlier message.
        side.tvContent.setVisibility(View.GONE);
        side.ivPic.setVisibility(View.GONE);
        side.tvAudio.setVisibility(View.GONE);
        // The type check comes before the audio check, so a "pic" message that also has an audio
        // id shows as a picture; anything that is neither becomes text.
        if (TextUtils.equals(po.getType(), "pic")) {
            side.ivPic.setVisibility(View.VISIBLE);
            ImageUtil.setWidgetNetImage(po.getMessage(), ".jpg!s3", side.ivPic);
            // A new listener per bind captures this row's message and replaces the one left by the
            // recycled row.
            side.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ViewPhoto.class);
                    intent.putExtra("_id", po.getMessage());
                    getContext().startActivity(intent);
                }
            });
        } else if (!TextUtils.isEmpty(po.getAudioid())) {
            side.tvAudio.setVisibility(View.VISIBLE);
            // The label is the listen string, a space, the length and a double-quote mark, e.g.
            // length 12 gives the listen text followed by 12".
            side.tvAudio.setText(getContext().getString(R.string.listen) + " " + po.getAlength() + "\"");
            side.tvAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(po.getAudioid());
                }
            });
        } else {
            side.tvContent.setVisibility(View.VISIBLE);
            side.tvContent.setText(po.getMessage());
        }
    }

    /**
     * A tap while a voice message plays stops it; otherwise the tapped one starts.
     */
    private void play(String url) {
        // A playing player is released, not paused, and this tap ends here even when a different
        // clip was tapped.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // A player that exists but is not playing, e.g. still preparing, is reused after reset.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset returns a reused player to the idle state, where setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once asynchronous preparation finishes, so the UI
                    // thread does not wait.
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // The field is cleared only if it still points at this player, so a newer
                    // player created meanwhile is kept.
                    if (mediaPlayer == mp) {
                        mediaPlayer = null;
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // On a bad source the player is dropped so the next tap starts from a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Per-row cache stored as the view tag: the time label plus both bubble sides.
     */
    private static class ViewHolder {
        TextView tvTime;
        Side left;
        Side right;
    }

    /**
     * The views of one bubble side; left and right share this shape and differ only in the ids
     * passed in.
     */
    private static class Side {
        View layout;
        ImageView ivAvatar;
        TextView tvContent;
        ImageView ivPic;
        TextView tvAudio;

        Side(View root, int layoutId, int avatarId, int contentId, int picId, int audioId) {
            layout = root.findViewById(layoutId);
            ivAvatar = (ImageView) root.findViewById(avatarId);
            tvContent = (TextView) root.findViewById(contentId);
            ivPic = (ImageView) root.findViewById(picId);
            tvAudio = (TextView) root.findViewById(audioId);
        }
    }
}
