/*
 * Checks the two SharedPreferences stores that CocktailerApplication sets up: Favorites keeps
 * cocktail ids as a JSON array string, and Preferences counts launches and remembers the
 * suggestions already made. restartApp reruns the Application's onCreate, so the singletons are
 * rebuilt from what the files hold. The test file helper opens those same files by name, which
 * lets the tests read and plant the raw stored values directly.
 */
package net.welvitro.cocktailer.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import net.welvitro.cocktailer.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stores that CocktailerApplication sets up on each start.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest extends AppTestSupport {

    private SharedPreferences file(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void favoritesAreKeptAsAJsonArrayAcrossStarts() {
        Favorites.getInstance().addToFavorites(3);
        Favorites.getInstance().addToFavorites(7);
        // Stored under the key "favorites" in the file "Favorites", as ids in the order added with
        // no spaces.
        assertEquals("[3,7]", file("Favorites").getString("favorites", null));

        restartApp();
        Favorites favorites = Favorites.getInstance();
        // After the restart the new instance reads the file back as Long values in the same order.
        assertEquals(Arrays.asList(3L, 7L), favorites.getFavorites());
        favorites.removeFromFavorites(3);
        assertFalse(favorites.isInFavorites(3));
        assertTrue(favorites.isInFavorites(7));
    }

    @Test
    public void unreadableFavoritesCountAsNone() {
        // A truncated array holding a non-number cannot be read, so getFavorites returns an empty
        // list, and the next add writes a new array over it.
        file("Favorites").edit().putString("favorites", "[1, \"x\"").commit();
        assertEquals(Collections.emptyList(), Favorites.getInstance().getFavorites());

        Favorites.getInstance().addToFavorites(4);
        assertEquals("[4]", file("Favorites").getString("favorites", null));
    }

    @Test
    public void eachStartCountsTheLaunchesBeforeIt() {
        // The getter gives the launches before this one: the first start reads 0 while the file
        // already holds 1.
        assertEquals(0, Preferences.getInstance().getLaunchesCount());
        assertEquals(1, file("Preferences").getInt("launchesCount", 0));
        Preferences.getInstance().setRateWasSuggested();

        restartApp();
        restartApp();
        // After two more starts the getter reports 2, the rate flag has been kept, and the VK flag
        // was never set.
        assertEquals(2, Preferences.getInstance().getLaunchesCount());
        assertTrue(Preferences.getInstance().wasRateSuggested());
        assertFalse(Preferences.getInstance().wasVkPublicSuggested());
    }
}
