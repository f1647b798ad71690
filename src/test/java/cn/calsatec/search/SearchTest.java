/*
 * Drives the recipe search screen against the test store: recipes are seeded, a word is typed and
 * the search button tapped, and result rows are counted on the list of the fragment shown in the
 * view pager. History is checked twice, as the rows the screen renders and as the JSON saved
 * through SharedPreferencesUtil. Helpers poll with waitFor because results load after the tap. The
 * tests cover paging, empty and blank queries, history order, trimming to ten words,
 * traditional-character input and the second search screen opened from the main activity.
 */
package cn.calsatec.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.calsatec.AppTestCase;
import cn.calsatec.R;
import cn.calsatec.fragment.RecipeFragment;
import cn.calsatec.model.SearchAutoPo;
import cn.calsatec.recipe.TestRecipes;
import cn.calsatec.ui.NewRecipDetail;
import cn.calsatec.ui.NewSearchActivity;
import cn.calsatec.ui.activities.MainActivity;
import cn.calsatec.ui.activities.NewSearchActivitytwo;
import cn.calsatec.util.JsonToObject;
import cn.calsatec.util.SharedPreferencesUtil;
import cn.calsatec.widget.SearchHistoryView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestCase {

    /**
     * Recipes made here carry no video.
     */
    private String addRecipe(String name) {
        return TestRecipes.add(server, name, false);
    }

    /** The list of the recipe tab's fragment (the pager's, not the hidden one beside it). */
    private static ListView results(Activity a) {
        // Matches on the fragment view's parent being the pager view itself; the first match wins,
        // and an AssertionError ends the test if none matches.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof RecipeFragment && f.getView() != null && f.getView().getParent() == a.findViewById(R.id.viewPager03)) {
                return ((RecipeFragment) f).listView;
            }
        }
        throw new AssertionError("no recipe results");
    }

    private static int rows(Activity a) {
        ListView list = results(a);
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the first
        // load; headers and footers are subtracted, e.g. an adapter count of 12 with one header
        // and one footer gives 10.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void search(final NewSearchActivity a, String word, final int expectedRows) {
        type(a, R.id.queryStringList, word);
        click(a.findViewById(R.id.searchButtonList));
        // The wait ends only on an exact count, so a search that returns more rows than expected
        // keeps waiting.
        waitFor(expectedRows + " results for " + word, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a) == expectedRows;
            }
        });
    }

    /** The history words the search screen shows, in order. */
    private static List<String> shownHistory(Activity a) {
        List<String> words = new ArrayList<String>();
        ViewGroup container = (ViewGroup) a.findViewById(R.id.container);
        // Walks rows top to bottom and each row's children left to right, so the list follows
        // reading order; every child of a row is cast to TextView.
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) container.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                words.add(((TextView) row.getChildAt(j)).getText().toString());
            }
        }
        return words;
    }

    private static List<String> storedHistory() {
        SearchAutoPo po = JsonToObject.jsonToSearchAutoPo(new SharedPreferencesUtil().getSearchObj());
        // With nothing saved, an empty list is returned so tests can compare against an empty
        // list.
        return po == null ? new ArrayList<String>() : po.getList();
    }

    @Test
    public void findsRecipesByNamePagedByBeginAndOpensOne() {
        String newest = null;
        // Twelve recipes, so one page of 10 leaves 2 for the next; newest ends up holding the id
        // of the twelfth.
        for (int i = 1; i <= 12; i++) {
            newest = addRecipe("松茸炖汤" + i);
        }
        final NewSearchActivity a = launch(NewSearchActivity.class);
        search(a, "松茸炖汤", 10);
        final ListView list = results(a);
        // The newest recipe comes first, at child 1 of the list.
        assertEquals("松茸炖汤12", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // scrolled to the bottom, the next page (begin 10) is appended
        list.setSelection(list.getAdapter().getCount() - 1);
        settle(100);
        // The private scroll listener is fetched by reflection and given the idle state directly,
        // so the load-more check runs with the last item selected.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 10 from the first page plus the 2 remaining once the second page is appended.
                return rows(a) == 12;
            }
        });

        list.performItemClick(list.getChildAt(1), 1, 1);
        final NewRecipDetail detail = (NewRecipDetail) next(a);
        // Child 1 is the newest recipe, so the detail screen's "_id" extra must equal the last id
        // added.
        assertEquals(newest, detail.getIntent().getStringExtra("_id"));
        waitFor("the recipe", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "松茸炖汤12".contentEquals(((TextView) detail.findViewById(R.id.intitle)).getText());
            }
        });
    }

    @Test
    public void noResultShowsTheEmptyTextAndABlankWordIsRefused() {
        final NewSearchActivity a = launch(NewSearchActivity.class);
        type(a, R.id.queryStringList, "没有这种菜");
        click(a.findViewById(R.id.searchButtonList));
        waitFor("the empty text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty text is found through the list's parent because it sits beside the
                // list, not inside it.
                return ((View) results(a).getParent()).findViewById(R.id.tv_search_recipe_empty).isShown();
            }
        });
        assertEquals(View.GONE, results(a).getVisibility());

        // A word of spaces only is refused with a toast, so no wait for results follows.
        type(a, R.id.queryStringList, "   ");
        click(a.findViewById(R.id.searchButtonList));
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyIsKeptShownSearchedAgainAndCleared() {
        addRecipe("桂花糯米藕");
        addRecipe("桂花糕");
        NewSearchActivity a = launch(NewSearchActivity.class);
        // Each search puts its word at the front, so after "糯米藕" then "桂花" the stored list is
        // newest first.
        search(a, "糯米藕", 1);
        search(a, "桂花", 2);
        assertEquals(java.util.Arrays.asList("桂花", "糯米藕"), storedHistory());

        // a new screen reads it back; a tapped word, after 清除, searches again, shows the results and becomes the newest
        a = launch(NewSearchActivity.class);
        assertEquals(java.util.Arrays.asList("桂花", "糯米藕"), shownHistory(a));
        // a is reassigned above, so the anonymous callback needs this final copy.
        final NewSearchActivity again = a;
        click(a.findViewById(R.id.stopsearch));
        click(byText(a, "糯米藕"));
        waitFor("the results for the tapped word", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(again) == 1;
            }
        });
        assertTrue(a.findViewById(R.id.viewPager03).isShown());
        // Searching a history word again moves it to the front.
        assertEquals(java.util.Arrays.asList("糯米藕", "桂花"), shownHistory(a));

        // cancel1 empties both the rendered rows and the saved history.
        click(a.findViewById(R.id.cancel1));
        assertTrue(shownHistory(a).isEmpty());
        assertTrue(storedHistory().isEmpty());
    }

    @Test
    public void onlyTheTenNewestWordsAreKept() {
        SearchAutoPo po = new SearchAutoPo();
        List<String> words = new ArrayList<String>();
        // Twelve words saved newest first, 词12 down to 词1.
        for (int i = 12; i >= 1; i--) {
            words.add("词" + i);
        }
        po.setList(words);
        new SharedPreferencesUtil().saveSearchObj(new com.google.gson.Gson().toJson(po));

        NewSearchActivity a = launch(NewSearchActivity.class);
        // Only the first 10 of the 12 are shown.
        assertEquals(words.subList(0, 10), shownHistory(a));

        // A search with no result still records its word: it goes to the front and 词12 to 词4 stay
        // after it, ten words in all.
        search(a, "没有这种词", 0);
        List<String> kept = new ArrayList<String>(words.subList(0, 9));
        kept.add(0, "没有这种词");
        assertEquals(kept, storedHistory());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalInputFindsSimplifiedNames() {
        addRecipe("葱油鸡腿面");
        NewSearchActivity a = launch(NewSearchActivity.class);
        search(a, "蔥油雞腿麵", 1);
        assertEquals("葱油鸡腿面", ((TextView) results(a).getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theCategoriesSearchBarOpensTheSecondSearchScreenWithTheHistory() {
        addRecipe("酒酿圆子");
        // One search first, so the history the second screen shows is not empty.
        search(launch(NewSearchActivity.class), "酒酿", 1);

        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.course_layout));
        click(byText(main, "搜索菜谱"));
        Activity two = next(main);
        assertTrue(two instanceof NewSearchActivitytwo);
        SearchHistoryView history = (SearchHistoryView) two.findViewById(R.id.searchHistoryView);
        // The history view's first child holds the newest word.
        assertEquals("酒酿", ((TextView) history.getChildAt(0)).getText().toString());
    }
}
