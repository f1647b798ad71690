/*
 * Holds the Weibo OAuth settings: the app key placeholder, the redirect URL and a comma-separated
 * list of requested permission scopes.
 */
package cn.calsatec.ui.sina;

public class WeiboConstants {
    public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String REDIRECT_URL = "http://www.recipes.example";

    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
            "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,";

}
