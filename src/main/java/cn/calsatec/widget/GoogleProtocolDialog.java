/*
 * Shows a bottom-anchored, screen-wide dialog with agreement text, tappable links to the user and
 * privacy protocol pages, and agree and disagree buttons. The constructor sets up the dialog shell
 * through the chained BaseDialog calls. initView looks up the three text views, builds the linked
 * text in initProtocol and then attaches the click handlers. Agreeing stores the agreement flag
 * through SharedPreferencesUtil and then hands control to the optional DialogClickListener.
 * Disagreeing only shows a tip and notifies that listener.
 */
package cn.calsatec.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.calsatec.R;
import cn.calsatec.util.ProtocolUtils;
import cn.calsatec.util.SharedPreferencesUtil;

import com.binaryfork.spanny.Spanny;

public class GoogleProtocolDialog extends BaseDialog implements View.OnClickListener {
  private TextView mTvProtocol, mTvDisagree, mTvAgree;
  private ProtocolUtils mProtocolUtils;

  /**
   * Optional, and onClick checks it for null on both buttons. When it is set, agree calls yesClick
   * instead of the default dismiss, so the listener then decides whether the dialog closes.
   */
  private DialogClickListener dialogClickListener;

  public DialogClickListener getDialogClickListener() {
    return dialogClickListener;
  }

  public void setDialogClickListener(DialogClickListener dialogClickListener) {
    this.dialogClickListener = dialogClickListener;
  }

  /**
   * Kept so initProtocol can read strings and the link spans can open the protocol pages after
   * construction.
   */
  private Context mContext;

  /**
   * Instantiates a new protocol dialog.
   *
   * @param context the context
   */
  public GoogleProtocolDialog(Context context) {
    super(context);
    mContext = context;
    // Chained BaseDialog settings: layout, bottom gravity, full screen width from mDisplayTool,
    // the bottom dialog animation style and a height that fits the content.
    setView(R.layout.google_protocol_dialog).gravity(Gravity.BOTTOM).width(mDisplayTool.getwScreen()).anim(R.style.bottomDialogAnim_style)
        .height(ViewGroup.LayoutParams.WRAP_CONTENT);
    mProtocolUtils = ProtocolUtils.getInstance(context);
  }

  @Override
  protected void initView() {
    mTvProtocol = getView(R.id.tv_protocol);
    mTvDisagree = getView(R.id.tv_disagree);
    mTvAgree = getView(R.id.tv_agree);
    // The linked text is built before the listeners are attached. tv_protocol also gets this
    // listener, but onClick has no case for its id, so those taps reach the default branch.
    initProtocol();
    mTvProtocol.setOnClickListener(this);
    mTvDisagree.setOnClickListener(this);
    mTvAgree.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Disagreeing leaves the dialog open and the stored flag untouched; only the long toast and
      // noClick follow.
      case R.id.tv_disagree:
        Toast.makeText(getContext(), R.string.tips_protocol_agree, Toast.LENGTH_LONG).show();
        if (dialogClickListener != null) dialogClickListener.noClick();
        break;
      case R.id.tv_agree:
        // The flag is saved before yesClick runs, so the listener can already read the stored
        // agreement.
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
        sharedPreferencesUtil.saveProtocolAgree(true);
        if (dialogClickListener != null) dialogClickListener.yesClick();
        else dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * 生成 协议 Span
   */
  private void initProtocol() {
    int highLightColor = Color.parseColor("#FFFEB34D");
    // Five separate span objects exist although there are only two behaviours, because one span
    // instance can mark only one range of a Spannable. Attaching the same object again would move
    // it off its earlier link.
    ClickableSpan privacyProtocolSpan_1 = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        mProtocolUtils.startPrivacyProtocolActivity(mContext);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // super applies the default link styling first; the color and underline settings after it
        // then override that styling.
        super.updateDrawState(ds);
        ds.setColor(highLightColor); // 设置高亮颜色
        ds.setUnderlineText(false); // 去掉下划线
      }
    };
    ClickableSpan userProtocolSpan_1 = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        mProtocolUtils.startUserProtocolActivity(mContext);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(highLightColor); // 设置高亮颜色
        ds.setUnderlineText(false); // 去掉下划线
      }
    };
    ClickableSpan privacyProtocolSpan_2 = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        mProtocolUtils.startPrivacyProtocolActivity(mContext);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(highLightColor); // 设置高亮颜色
        ds.setUnderlineText(false); // 去掉下划线
      }
    };
    ClickableSpan privacyProtocolSpan_3 = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        mProtocolUtils.startPrivacyProtocolActivity(mContext);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(highLightColor); // 设置高亮颜色
        ds.setUnderlineText(false); // 去掉下划线
      }
    };
    ClickableSpan userProtocolSpan_2 = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        mProtocolUtils.startUserProtocolActivity(mContext);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(highLightColor); // 设置高亮颜色
        ds.setUnderlineText(false); // 去掉下划线
      }
    };

    // The order of appends fixes the text: a user link and a privacy link, a second privacy link
    // after protocol_3, then another user and privacy pair. Each linked phrase also carries a
    // ForegroundColorSpan in the same highlight color.
    Spanny spanny = new Spanny()
        .append(mContext.getString(R.string.protocol_1))
        .append(mContext.getString(R.string.user_protocol), new ForegroundColorSpan(highLightColor), userProtocolSpan_1)
        .append("和")
        .append(mContext.getString(R.string.privacy_protocol), new ForegroundColorSpan(highLightColor), privacyProtocolSpan_1)
        .append(mContext.getString(R.string.protocol_2))
        .append(mContext.getString(R.string.protocol_3))
        .append(mContext.getString(R.string.privacy_protocol), new ForegroundColorSpan(highLightColor), privacyProtocolSpan_2)
        .append("向你说明：\n")
        .append(mContext.getString(R.string.protocol_4))
        .append(mContext.getString(R.string.protocol_5))
        .append(mContext.getString(R.string.user_protocol), new ForegroundColorSpan(highLightColor), userProtocolSpan_2)
        .append("和")
        .append(mContext.getString(R.string.privacy_protocol), new ForegroundColorSpan(highLightColor), privacyProtocolSpan_3)
        .append(mContext.getString(R.string.protocol_6))
        .append(mContext.getString(R.string.protocol_7));
    mTvProtocol.setText(spanny);
    // A transparent highlight hides the background that LinkMovementMethod would otherwise paint
    // over a tapped link.
    mTvProtocol.setHighlightColor(ContextCompat.getColor(mContext, android.R.color.transparent));
    // Without this movement method the ClickableSpans never receive taps.
    mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    mTvProtocol.setTextColor(Color.parseColor("#FF5C5C5C"));
    // The single-argument setTextSize uses scaled pixels, so 14 follows the user's font scale.
    mTvProtocol.setTextSize(14);
  }

  /**
   * Callbacks for the two buttons; yesClick runs only after the agreement has been saved.
   */
  public interface DialogClickListener {
    //不同意
    void noClick();

    //同意
    void yesClick();
  }

}
