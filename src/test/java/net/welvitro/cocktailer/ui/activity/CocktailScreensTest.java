/*
 * Robolectric tests that walk from the launcher into a category, a cocktail and the favorites list
 * by clicking views. Each step takes the intent that a click started from nextStarted() and, where
 * the next screen matters, starts that intent as a real activity. Every test begins with
 * MainActivity running. Favorite state is checked both on the screen and in the Favorites
 * singleton, and one test checks that it outlives restartApp().
 */
package net.welvitro.cocktailer.ui.activity;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.welvitro.cocktailer.AppTestSupport;
import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.prefs.Favorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Category, cocktail and favorites, reached from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class CocktailScreensTest extends AppTestSupport {

    private MainActivity main;

    @Before
    public void startTheApp() {
        // Starts MainActivity before each test, so its first-start database copy (see
        // MainActivityTest) has run before any other screen opens.
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * Builds the intent with CocktailActivity.createIntent, so the id lands in the "cocktail_id"
     * extra that the click test at the end of the first test also reads.
     */
    private CocktailActivity openCocktail(long id) {
        return start(CocktailActivity.class, CocktailActivity.createIntent(app, id));
    }

    @Test
    public void categoryListsItsCocktailsAndOpensOne() {
        itemWithText((ViewGroup) main.findViewById(R.id.grid_rv), "Long drinks").performClick();
        // The intent the category click started is started for real, so its title and list come
        // from the same extras the app passes.
        CategoryActivity category = start(CategoryActivity.class, nextStarted());

        assertEquals("Long drinks", category.getTitle().toString());
        ViewGroup cocktails = (ViewGroup) category.findViewById(R.id.cocktails_rv);
        // The four cocktails are expected in alphabetical order of name.
        assertEquals(Arrays.asList("Cuba Libre", "Mojito", "Screwdriver", "Tom Collins"), texts(cocktails));

        itemWithText(cocktails, "Mojito").performClick();
        Intent intent = nextStarted();
        assertEquals(CocktailActivity.class.getName(), intent.getComponent().getClassName());
        // Mojito carries id 1, which is also why openCocktail(1) shows the title "Mojito" further
        // down.
        assertEquals(1, intent.getLongExtra("cocktail_id", 0));
    }

    @Test
    public void screensWithoutAnIdClose() {
        // Neither screen gets its id extra here, so each must finish at once instead of showing an
        // empty screen.
        assertTrue(start(CategoryActivity.class, new Intent(app, CategoryActivity.class)).isFinishing());
        assertTrue(start(CocktailActivity.class, new Intent(app, CocktailActivity.class)).isFinishing());
    }

    /**
     * Joins the row's text list with the bar's progress and max, for example "[White rum, 50 ml]
     * 50/153".
     */
    private static String row(LinearLayout ingredients, int index) {
        ViewGroup row = (ViewGroup) ingredients.getChildAt(index);
        ProgressBar share = (ProgressBar) row.findViewById(R.id.quantity_pb);
        return texts(row) + " " + share.getProgress() + "/" + share.getMax();
    }

    @Test
    public void cocktailShowsIngredientSharesToolsAndHowTo() {
        CocktailActivity cocktail = openCocktail(1);

        assertEquals("Mojito", ((Toolbar) cocktail.findViewById(R.id.toolbar)).getTitle().toString());
        LinearLayout ingredients = (LinearLayout) cocktail.findViewById(R.id.ingredients_ll);
        assertEquals(5, ingredients.getChildCount());
        // Every row of one cocktail shares the same max (153 for Mojito), and the progress equals
        // the number in the amount: 50 ml gives 50 and 8 leaves gives 8.
        assertEquals("[White rum, 50 ml] 50/153", row(ingredients, 0));
        assertEquals("[Mint, 8 leaves] 8/153", row(ingredients, 3));
        // Each tool and each how-to step is prefixed with "• " and ends with a newline, the last
        // one included.
        assertEquals("• Muddler\n• Highball glass\n", ((TextView) cocktail.findViewById(R.id.tools_tv)).getText().toString());
        assertEquals("• Muddle the mint with the syrup and lime juice.\n• Add the rum and crushed ice.\n"
                        + "• Top up with soda water and stir.\n",
                ((TextView) cocktail.findViewById(R.id.howto_tv)).getText().toString());

        LinearLayout virginMary = (LinearLayout) openCocktail(8).findViewById(R.id.ingredients_ll);
        assertEquals("[Hot sauce, 2 dashes] 2/132", row(virginMary, 2));
        // An amount with no number, such as "to taste", gives progress 0 against that cocktail's
        // max of 132.
        assertEquals("[Celery salt, to taste] 0/132", row(virginMary, 3));
    }

    /**
     * Reads the resource id that the button's drawable was created from, so the test can tell
     * ic_favorite from ic_favorite_on.
     */
    private static int icon(CocktailActivity cocktail) {
        return shadowOf(((FloatingActionButton) cocktail.findViewById(R.id.favorite_fab)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favoriteButtonTogglesAndFavoritesListsThem() {
        CocktailActivity cocktail = openCocktail(2);
        assertEquals(R.drawable.ic_favorite, icon(cocktail));

        // One click both flips the Favorites entry and swaps the icon, and it shows a message in
        // the window; the second click undoes all three.
        cocktail.findViewById(R.id.favorite_fab).performClick();
        idle();
        assertTrue(Favorites.getInstance().isInFavorites(2));
        assertEquals(R.drawable.ic_favorite_on, icon(cocktail));
        assertNotNull(withText(cocktail.getWindow().getDecorView(), "Added to favorites"));

        cocktail.findViewById(R.id.favorite_fab).performClick();
        idle();
        assertFalse(Favorites.getInstance().isInFavorites(2));
        assertEquals(R.drawable.ic_favorite, icon(cocktail));
        assertNotNull(withText(cocktail.getWindow().getDecorView(), "Removed from favorites"));

        openCocktail(5).findViewById(R.id.favorite_fab).performClick();
        // Cocktail 5 is added just before restartApp(), so its lit icon afterwards shows that
        // favorites persist. Cocktail 2 was removed again earlier and must not appear.
        restartApp();
        main = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(R.drawable.ic_favorite_on, icon(openCocktail(5)));
        MainActivityTest.drawerItem(main, "Favorites").performClick();
        idle();
        ViewGroup favorites = (ViewGroup) main.findViewById(R.id.grid_rv);
        assertEquals(Collections.singletonList("Tom Collins"), texts(favorites));

        itemWithText(favorites, "Tom Collins").performClick();
        Intent intent = nextStarted();
        // The click may start other intents first, so those with no component or another class are
        // skipped until CocktailActivity's intent is found.
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(CocktailActivity.class.getName())) {
            intent = nextStarted();
        }
        assertEquals(5, intent.getLongExtra("cocktail_id", 0));
    }
}
