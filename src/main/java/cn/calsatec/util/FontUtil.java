package cn.calsatec.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calsatec.MyApplication;
import cn.calsatec.R;

/**
 * 文字高亮
 */
public class FontUtil {

    /**
     * Colours every match of regex in text with the app's highlight yellow, e.g. "#早餐#" topics
     * or "@name" mentions.
     */
    public static SpannableString highLight(String text, String regex) {
        SpannableString spannable = new SpannableString(text);
        int color = MyApplication.getInstance().getResources().getColor(R.color.fffc000);
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
