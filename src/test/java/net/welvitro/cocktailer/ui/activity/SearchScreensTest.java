/*
 * Robolectric tests of the ingredient search reached from the My bar drawer item and of the name
 * search screen. searchInMyBar drives the whole path: it opens the drawer item, ticks rows by
 * text, presses search, checks the ingredients array in the started intent and starts the results
 * screen from it. The tall-screen qualifier lets all ingredient rows exist as child views at once.
 */
package net.welvitro.cocktailer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import net.welvitro.cocktailer.AppTestSupport;
import net.welvitro.cocktailer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My bar with the search by ingredients, and the search by name. The screen is tall enough for
 * every ingredient row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchScreensTest extends AppTestSupport {

    private SearchByIngredientsActivity searchInMyBar(String... ingredients) {
        // MainActivity starts first so the database copy is in place before the search runs.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        MainActivityTest.drawerItem(main, "My bar").performClick();
        idle();
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.ingredients_rv);
        // Only 19 children appear because the w360dp-h1400dp screen is tall enough for every row;
        // a shorter screen would lay out fewer.
        assertEquals(19, rows.getChildCount());
        for (String ingredient : ingredients) {
            withText(rows, ingredient).performClick();
        }
        main.findViewById(R.id.search_btn).performClick();
        Intent intent = nextStarted();
        // The intent carries the ingredients in the order they were ticked.
        assertArrayEquals(ingredients, intent.getStringArrayExtra("ingredients"));
        return start(SearchByIngredientsActivity.class, intent);
    }

    @Test
    public void tickedIngredientsFindTheCocktailsThatHoldThemAll() {
        SearchByIngredientsActivity results = searchInMyBar("White rum", "Sugar syrup");

        // Only cocktails that hold every ticked ingredient are listed, in this order, and the
        // empty text stays hidden.
        assertEquals(Arrays.asList("Mojito", "Daiquiri"), texts(results.findViewById(R.id.cocktails_rv)));
        assertFalse(results.findViewById(R.id.empty_tv).isShown());
    }

    @Test
    public void rotationDuringTheSearchTakesItsDialogAlong() {
        start(MainActivity.class, new Intent(app, MainActivity.class));
        List<Runnable> searches = new ArrayList<>();
        // The search's AsyncTask is queued instead of run, so recreate() happens mid-search; the
        // old progress dialog must close, and the queued search still fills the new activity's
        // list.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        ActivityController<SearchByIngredientsActivity> controller = Robolectric.buildActivity(SearchByIngredientsActivity.class,
                SearchByIngredientsActivity.createIntent(app, new String[]{"White rum", "Sugar syrup"})).setup();
        Dialog progress = ShadowDialog.getLatestDialog();

        controller.recreate();
        assertFalse(progress.isShowing());
        MainActivityTest.runAll(searches);
        assertEquals(Arrays.asList("Mojito", "Daiquiri"), texts(controller.get().findViewById(R.id.cocktails_rv)));
    }

    @Test
    public void ingredientsThatNoCocktailHoldsShowTheEmptyText() {
        SearchByIngredientsActivity results = searchInMyBar("Tequila", "White rum");

        // No cocktail holds both Tequila and White rum, so the list is GONE and empty_tv shows
        // message_no_cocktails.
        assertEquals(View.GONE, results.findViewById(R.id.cocktails_rv).getVisibility());
        assertEquals(Collections.singletonList(app.getString(R.string.message_no_cocktails)),
                texts(results.findViewById(R.id.empty_tv)));
    }

    @Test
    public void typingFiltersByNameAndBlankShowsTheHint() {
        start(MainActivity.class, new Intent(app, MainActivity.class));
        SearchActivity search = start(SearchActivity.class, new Intent(app, SearchActivity.class));
        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        View hint = search.findViewById(R.id.hint_tv);
        ViewGroup results = (ViewGroup) search.findViewById(R.id.results_rv);
        assertTrue(hint.isShown());

        // Matching ignores case, so "mOJ" finds Mojito.
        searchView.setQuery("mOJ", false);
        idle();
        assertEquals(Collections.singletonList("Mojito"), texts(results));
        assertFalse(hint.isShown());

        // A query of spaces only counts as blank: the hint returns and the results hide.
        searchView.setQuery("  ", false);
        idle();
        assertTrue(hint.isShown());
        assertFalse(results.isShown());

        // "DR" matches anywhere in a name, so Screwdriver is found as well as Lemon Drop;
        // Screwdriver's click starts id 10.
        searchView.setQuery("DR", false);
        idle();
        List<String> found = texts(results);
        assertEquals(Arrays.asList("Lemon Drop", "Screwdriver"), found);
        itemWithText(results, "Screwdriver").performClick();
        assertEquals(10, nextStarted().getLongExtra("cocktail_id", 0));
    }
}
