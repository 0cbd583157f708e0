/*
 * Drives the older screens through Robolectric on the shipped data: the category grid with its
 * rate prompt, a category's list, a cocktail's tabs with share and star, the favorites list, and
 * live search. Each test first starts MainActivity, which, as the first test shows, copies the
 * category and cocktail images to external storage. The next screen is never followed
 * automatically: each test reads the intent recorded as started, checks its extras, and starts the
 * next screen from that intent when it needs it.
 */
package net.welvitro.cocktailer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.ShareActionProvider;

import net.welvitro.cocktailer.AppTestSupport;
import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older ActionBarSherlock screens, started by explicit intent at activity.MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends AppTestSupport {

    private MainActivity startMain() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * cid is the category the cocktail was opened from and rid is the cocktail's id; the category
     * test, for example, expects cid 3 and rid 7 when Lemon Drop is tapped.
     */
    private CocktailActivity openCocktail(int cid, int rid) {
        return start(CocktailActivity.class, new Intent(app, CocktailActivity.class)
                .putExtra(CocktailActivity.EXTRA_CID, cid).putExtra(CocktailActivity.EXTRA_RID, rid));
    }

    /**
     * Searches depth first and returns the first view of the type in child order, or null when
     * none lies under root.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mainShowsCategoriesCopiesImagesAndAsksForRateOnTheSecondLaunch() {
        MainActivity main = startMain();

        ViewGroup grid = (ViewGroup) main.findViewById(R.id.categories_gv);
        // Four categories in name order, each item showing its name and cocktail count separated
        // by a newline.
        assertEquals(Arrays.asList("Alcohol-free\n2", "Classics\n3", "Long drinks\n4", "Shots\n2"), texts(grid));
        File images = new File(Environment.getExternalStorageDirectory(), "Android/data/cocktailer");
        assertTrue(new File(images, "categories/4.png").exists());
        // The copied file carries the same name as the thumbnail that Database reports for a
        // cocktail, file id plus ".png_mini.jpg.jpg".
        assertTrue(new File(images, "cocktails/10.png_mini.jpg.jpg").exists());
        // On the first launch no rate dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        itemWithText(grid, "Long drinks\n4").performClick();
        // Long drinks is category 2 (its thumbnail is categories/2.png in DatabaseTest), so the
        // click passes cid 2.
        assertEquals(2, nextStarted().getIntExtra(CategoryActivity.EXTRA_CID, 0));

        // A second start in the same test counts as the second launch, and that launch shows the
        // rate dialog.
        startMain();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.message_rate_me), shadowOf(rate).getMessage().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the store page for the app's own package.
        assertEquals("market://details?id=net.welvitro.cocktailer", nextStarted().getDataString());

        // Clearing the recorded dialog lets the assertNull below see only what the third launch
        // shows, and the third launch does not ask again.
        ShadowAlertDialog.reset();
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void categoryListsItsCocktailsAndOpensOne() {
        startMain();
        // Category 3 is Shots.
        CategoryActivity category = start(CategoryActivity.class,
                new Intent(app, CategoryActivity.class).putExtra(CategoryActivity.EXTRA_CID, 3));

        ViewGroup list = (ViewGroup) category.findViewById(R.id.cocktails_lv);
        // Each row shows the name followed by the description, and the rows come in name order.
        assertEquals(Arrays.asList("Layered Shot", "Three liqueurs layered in a small glass.",
                "Lemon Drop", "Vodka, lemon and sugar in a sugared glass."), texts(list));
        itemWithText(list, "Lemon Drop").performClick();
        Intent intent = nextStarted();
        // Lemon Drop is cocktail 7, and the category id is carried on to the cocktail screen.
        assertEquals(7, intent.getIntExtra(CocktailActivity.EXTRA_RID, 0));
        assertEquals(3, intent.getIntExtra(CocktailActivity.EXTRA_CID, 0));
    }

    @Test
    public void cocktailShowsBothTabsSharesAndTogglesTheStar() throws Exception {
        startMain();
        // Category 2 with cocktail 1, which is Mojito.
        CocktailActivity cocktail = openCocktail(2, 1);

        assertEquals(2, cocktail.getSupportActionBar().getTabCount());
        ViewGroup pages = (ViewGroup) cocktail.findViewById(R.id.view_pager);
        ViewGroup similar = (ViewGroup) pages.findViewById(R.id.similar_ll);
        assertEquals("Mojito", ((TextView) pages.findViewById(R.id.title_tv)).getText().toString());
        // Five similar cocktails, none of which is the cocktail being shown.
        assertEquals(5, similar.getChildCount());
        assertFalse(texts(similar).contains("Mojito"));
        // Each ingredient line reads "›  name — quantity" and ends in a newline; only the first
        // two lines are checked.
        assertTrue(((TextView) pages.findViewById(R.id.ingredients_tv)).getText().toString()
                .startsWith("\u203A  White rum \u2014 50 ml\n\u203A  Lime juice \u2014 20 ml\n"));
        assertEquals("\u203A  Muddler\n\u203A  Highball glass\n", ((TextView) pages.findViewById(R.id.tools_tv)).getText().toString());

        // Reads, by reflection, the intent that the screen handed to ActivityChooserModel under
        // the default share history file, so the share subject can be checked.
        Object shareModel = ReflectionHelpers.callStaticMethod(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, cocktail), ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent share = ReflectionHelpers.callInstanceMethod(shareModel, "getIntent");
        assertEquals(app.getString(R.string.share_title, "Mojito"), share.getStringExtra(Intent.EXTRA_SUBJECT));

        String name = texts(similar.getChildAt(0)).get(0);
        similar.getChildAt(0).performClick();
        Intent next = nextStarted();
        // The tapped similar item opens the cocktail whose name it showed, and the category id
        // stays 2.
        assertEquals(name, new Database(app).getCocktail(next.getIntExtra(CocktailActivity.EXTRA_RID, 0)).getName());
        assertEquals(2, next.getIntExtra(CocktailActivity.EXTRA_CID, 0));

        // The favorites menu item toggles: the first click adds cocktail 1 with a toast and the
        // second removes it, both checked against the Database favorites.
        shadowOf(cocktail).clickMenuItem(R.id.menu_favorites);
        assertEquals(app.getString(R.string.message_added_to_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(new Database(app).isInFavorites(1));
        shadowOf(cocktail).clickMenuItem(R.id.menu_favorites);
        assertEquals(app.getString(R.string.message_removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertFalse(new Database(app).isInFavorites(1));
    }

    @Test
    public void favoritesListTheStarredOrCloseWhenEmpty() {
        startMain();
        FavoritesActivity empty = start(FavoritesActivity.class, new Intent(app, FavoritesActivity.class));
        assertEquals(app.getString(R.string.message_no_favorites), ShadowToast.getTextOfLatestToast());
        // With no favorites, the screen shows a toast and finishes itself.
        assertTrue(empty.isFinishing());

        // Starring cocktail 6 (Layered Shot), opened from category 3, gives the list one entry.
        shadowOf(openCocktail(3, 6)).clickMenuItem(R.id.menu_favorites);
        FavoritesActivity favorites = start(FavoritesActivity.class, new Intent(app, FavoritesActivity.class));
        ViewGroup list = (ViewGroup) favorites.findViewById(R.id.favorites_lv);
        assertEquals("Layered Shot", texts(list).get(0));
        itemWithText(list, "Layered Shot").performClick();
        Intent intent = nextStarted();
        assertEquals(6, intent.getIntExtra(CocktailActivity.EXTRA_RID, 0));
        // Opened from the favorites list, the cocktail gets CID_FAVORITES in place of its own
        // category.
        assertEquals(CocktailActivity.CID_FAVORITES, intent.getIntExtra(CocktailActivity.EXTRA_CID, 0));
    }

    @Test
    public void searchFiltersOnEachKeystrokeAndUpReturnsWithTheQuery() {
        startMain();
        // The controller is kept so that this search screen can later be paused, stopped and
        // restarted the way leaving and coming back would do.
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup();
        idle();
        SearchActivity search = controller.get();
        SearchView searchView = find(search.getWindow().getDecorView(), SearchView.class);
        ViewGroup list = (ViewGroup) search.findViewById(R.id.results_lv);

        // Passing false sets the text without submitting it, so the results must follow each
        // change of the query.
        searchView.setQuery("mo", false);
        idle();
        List<String> results = texts(list);
        // "mo" matches anywhere in a name. Each result shows a name and then a description, so
        // index 0 is Mojito, index 1 is its description and index 2 is Lemon Drop.
        assertEquals(Arrays.asList("Mojito", "Lemon Drop"), Arrays.asList(results.get(0), results.get(2)));
        searchView.setQuery("moj", false);
        idle();
        assertEquals(Arrays.asList("Mojito", "Rum, lime and mint topped up with soda."), texts(list));

        itemWithText(list, "Mojito").performClick();
        Intent intent = nextStarted();
        assertEquals(CocktailActivity.CID_SEARCH, intent.getIntExtra(CocktailActivity.EXTRA_CID, 0));
        // The query travels with the cocktail intent so that the cocktail screen can hand it back.
        assertEquals("moj", intent.getStringExtra(CocktailActivity.EXTRA_SEARCH_QUERY));
        controller.pause().stop();
        CocktailActivity cocktail = start(CocktailActivity.class, intent);
        ((ViewGroup) cocktail.findViewById(R.id.similar_ll)).getChildAt(0).performClick();
        // A similar cocktail opened from a searched cocktail keeps the same query.
        assertEquals("moj", nextStarted().getStringExtra(CocktailActivity.EXTRA_SEARCH_QUERY));
        // Up starts a new SearchActivity carrying the query, and that instance shows the query in
        // its SearchView.
        shadowOf(cocktail).clickMenuItem(android.R.id.home);
        Intent up = nextStarted();
        assertEquals(SearchActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("moj", up.getStringExtra(SearchActivity.EXTRA_SEARCH_QUERY));
        SearchActivity back = start(SearchActivity.class, up);
        assertEquals("moj", find(back.getWindow().getDecorView(), SearchView.class).getQuery().toString());

        // Back from the cocktail keeps what was typed and its results.
        controller.restart().resume();
        // Lets any work posted on the restart run before the query and results are checked.
        idle();
        assertEquals("moj", find(search.getWindow().getDecorView(), SearchView.class).getQuery().toString());
        assertEquals(Arrays.asList("Mojito", "Rum, lime and mint topped up with soda."), texts(list));
    }
}
