/*
 * Routes a link string to a screen by testing prefixes and substrings in a fixed order; the first
 * match builds the Intent, and a shared tail adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts
 * before starting it. Null or empty links do nothing.
 */
package cn.calsatec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.calsatec.http.Api;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.WebViewDetail;
import cn.calsatec.ui.activities.CollectionSpecialActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;
import cn.calsatec.ui.activities.TalkTopicDetail;

/**
 * 打开 banner、活动、任务等处的链接：应用自己的链接进入对应页面，其余网页在 WebViewDetail 中打开。
 * <ul>
 * <li>topic://talk_topic/?uid=话题名&id_type → 话题页</li>
 * <li>user://me_home/username=@昵称 &[用户列表] → 个人主页</li>
 * <li>含 ecookdetail 的链接（…?id=菜谱id）、…/recipes/viewContent.shtml?id=菜谱id、
 * Api.ECOOKSHARE/recipeDetail/菜谱id → 菜谱详情</li>
 * <li>Api.ECOOKSHARE/share?id=专辑id → 专辑页</li>
 * </ul>
 */
public class UrlTool {
    /**
     * The two share prefixes below depend on Api.ECOOKSHARE and are matched with startsWith; this
     * marker is searched anywhere in the URL.
     */
    private static final String RECIPE_PAGE = "/recipes/viewContent.shtml?id=";
    private static final String RECIPE_SHARE = Api.ECOOKSHARE + "/recipeDetail/";
    private static final String ALBUM_SHARE = Api.ECOOKSHARE + "/share?id=";

    public static void handleUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (url.startsWith("topic://")) {
            intent = new Intent(context, TalkTopicDetail.class);
            // The topic screen receives the whole URI as data.
            intent.setData(Uri.parse(url));
        } else if (url.startsWith("user://")) {
            intent = new Intent(context, MeHomePageActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("id", "");
        } else if (url.contains("ecookdetail")) {
            intent = new Intent(context, NewRecipDetail.class);
            intent.setData(Uri.parse(url));
        } else if (url.contains(RECIPE_PAGE)) {
            intent = new Intent(context, NewRecipDetail.class);
            // The id is everything after "?id=", so ".../recipes/viewContent.shtml?id=123&x=1"
            // passes "123&x=1".
            intent.putExtra("_id", url.substring(url.indexOf(RECIPE_PAGE) + RECIPE_PAGE.length()));
        } else if (url.startsWith(RECIPE_SHARE)) {
            intent = new Intent(context, NewRecipDetail.class);
            // e.g. ECOOKSHARE + "/recipeDetail/456" passes "456".
            intent.putExtra("_id", url.substring(RECIPE_SHARE.length()));
        } else if (url.startsWith(ALBUM_SHARE)) {
            intent = new Intent(context, CollectionSpecialActivity.class);
            intent.putExtra("sid", url.substring(ALBUM_SHARE.length()));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(context, WebViewDetail.class);
            intent.putExtra("shopurl", url);
            intent.putExtra("shoptitle", "");
        } else {
            // Other schemes go to whatever app on the device handles them, if any.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // No installed app handles the scheme, so return instead of letting startActivity
            // throw ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return;
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
