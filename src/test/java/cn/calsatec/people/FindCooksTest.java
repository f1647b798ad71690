/*
 * Tests two ways of finding cooks. On the recommended-users screen, a new user leaves one user out
 * and confirms; the screen finishes once follows are stored for the others and none for the
 * skipped user. A search in the 大厨 tab by part of a name finds a new user and opens that user's
 * home page.
 */
package cn.calsatec.people;

import android.app.Activity;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.calsatec.R;
import cn.calsatec.ui.NewSearchActivity;
import cn.calsatec.ui.activities.FollowIntelligentActivity;
import cn.calsatec.ui.activities.MeHomePageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindCooksTest extends PeopleTestCase {

    @Test
    public void followsTheRecommendedUsersInOneTap() {
        final String me = loginAsNew("新手").get("id").getAsString();
        final String skipped = newUser("不想关注的人").get("id").getAsString();
        final FollowIntelligentActivity screen = launch(FollowIntelligentActivity.class);
        shown(screen, "不想关注的人");
        // Tapping the row of the user to leave out keeps that user from being followed.
        tapRow(byText(screen, "不想关注的人"));
        click(screen.findViewById(R.id.rl_select_interest));
        waitFor("followed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // Every user except me and the skipped one is followed, so my follow count is all users
        // minus 2; this holds only if the screen listed every other user.
        assertEquals(rows("users").size() - 2, where("follows", "uid", me).size());
        assertEquals(0, where("follows", "frienduid", skipped).size());
    }

    @Test
    public void searchesCooksByName() {
        newUser("汤圆大师傅");
        final NewSearchActivity search = launch(NewSearchActivity.class);
        click(byText(search, "大厨"));
        // The query is only a prefix of the nickname, so the search must match part of a name.
        type(search, R.id.queryStringList, "汤圆大");
        click(search.findViewById(R.id.searchButtonList));
        shown(search, "汤圆大师傅");
        tapRow(byText(search, "汤圆大师傅"));
        Activity page = next(search);
        assertTrue(page instanceof MeHomePageActivity);
        waitText(page, R.id.tv_me_home_nickname, "汤圆大师傅");
    }
}
