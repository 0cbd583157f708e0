/*
 * Checks Database's queries against the shipped cocktails.db, which is copied from assets before
 * each test. The setup asserts that the file is absent before the copy and present after it, so
 * every test reads the freshly copied data. The tests cover categories, a category's cocktails,
 * one full cocktail, similar cocktails, name search, ingredient search, ingredient names and the
 * favorites table kept in the database.
 */
package net.welvitro.cocktailer.db;

import net.welvitro.cocktailer.db.model.Category;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.db.model.Ingredient;
import net.welvitro.cocktailer.db.model.Tool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The queries of both versions on the shipped cocktails.db.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Database database;

    @Before
    public void copyTheShippedDatabase() throws Exception {
        database = new Database(RuntimeEnvironment.getApplication());
        // Each test gets a new application, so the file is missing until copied, and the later
        // assertion proves that this copy made it.
        assertFalse(database.checkIfDatabaseExists());
        database.copyDatabaseFromAssets();
        assertTrue(database.checkIfDatabaseExists());
    }

    private static List<String> names(List<Cocktail> cocktails) {
        List<String> names = new ArrayList<>();
        for (Cocktail cocktail : cocktails) {
            names.add(cocktail.getName());
        }
        return names;
    }

    @Test
    public void categoriesComeInNameOrderWithTheirCounts() {
        List<String> categories = new ArrayList<>();
        for (Category category : database.getCategories()) {
            // The thumbnail URL points into the assets by category id.
            categories.add(category.getName() + " " + category.getCount() + " " + category.getThumbnailAssetUrl());
        }
        // Sorted by name while ids are not: Alcohol-free comes first but has id 4.
        assertEquals(Arrays.asList("Alcohol-free 2 file:///android_asset/categories/4.png",
                "Classics 3 file:///android_asset/categories/1.png",
                "Long drinks 4 file:///android_asset/categories/2.png",
                "Shots 2 file:///android_asset/categories/3.png"), categories);
    }

    @Test
    public void cocktailsOfACategoryComeInNameOrder() {
        // Category 2 (Long drinks), sorted by name; the first, Cuba Libre, has id 4.
        List<Cocktail> cocktails = database.getCocktails(2L);
        assertEquals(Arrays.asList("Cuba Libre", "Mojito", "Screwdriver", "Tom Collins"), names(cocktails));
        assertEquals(4, cocktails.get(0).getId());
        // An unknown category gives an empty list, not an error.
        assertEquals(Collections.emptyList(), database.getCocktails(99L));
    }

    @Test
    public void cocktailComesWithItsIngredientsAndTools() {
        Cocktail cocktail = database.getCocktail(8L);
        assertEquals("Virgin Mary", cocktail.getName());
        // The thumbnail is the assets cocktails folder plus the id and a fixed ".png_mini.jpg.jpg"
        // suffix.
        assertEquals("file:///android_asset/cocktails/8.png_mini.jpg.jpg", cocktail.getThumbnailAssetUrl());
        // The instructions are three lines separated by newlines.
        assertEquals(3, cocktail.getHowTo().split("\n").length);
        List<String> ingredients = new ArrayList<>();
        for (Ingredient ingredient : cocktail.getIngredients()) {
            ingredients.add(ingredient.getName() + ": " + ingredient.getQuantity());
        }
        // Quantities are free text, and the ingredients are not in name order.
        assertEquals(Arrays.asList("Tomato juice: 120 ml", "Lemon juice: 10 ml", "Hot sauce: 2 dashes",
                "Celery salt: to taste"), ingredients);
        List<String> tools = new ArrayList<>();
        for (Tool tool : cocktail.getTools()) {
            tools.add(tool.getName());
        }
        assertEquals(Arrays.asList("Highball glass", "Bar spoon"), tools);
    }

    @Test
    public void similarCocktailsAreFiveOthers() {
        // Cocktail 1 is Mojito. Only the count, uniqueness and the absence of Mojito are checked,
        // not which five are returned.
        List<String> similar = names(database.getSimilarCocktails(1));
        assertEquals(5, similar.size());
        assertFalse(similar.contains("Mojito"));
        assertEquals(5, new HashSet<>(similar).size());
    }

    @Test
    public void nameSearchFindsAnyPartInAnyCase() {
        // A substring match that ignores case.
        assertEquals(Collections.singletonList("Mojito"), names(database.getCocktailsByName("mOJ")));
        // "dr" matches inside a word, in both Lemon Drop and Screwdriver.
        assertEquals(Arrays.asList("Lemon Drop", "Screwdriver"), names(database.getCocktailsByName("dr")));
        assertEquals(Collections.emptyList(), database.getCocktailsByName("gimlet"));
    }

    @Test
    public void ingredientSearchNeedsEveryName() {
        // Returns ids in ascending order rather than Cocktail objects, and only for cocktails that
        // hold every given ingredient.
        assertEquals(Arrays.asList(1L, 2L), database.getCocktailsByIngredients(new String[]{"White rum", "Sugar syrup"}));
        assertEquals(Arrays.asList(7L, 10L), database.getCocktailsByIngredients(new String[]{"Vodka"}));
        // One ingredient that no cocktail has alongside the others empties the result.
        assertEquals(Collections.emptyList(), database.getCocktailsByIngredients(new String[]{"White rum", "Tequila"}));
        // An empty array gives an empty list, not every cocktail.
        assertEquals(Collections.emptyList(), database.getCocktailsByIngredients(new String[0]));
    }

    @Test
    public void ingredientNamesComeOnceEachInNameOrder() {
        List<String> names = database.getIngredientNames();
        // A TreeSet sorts and drops duplicates, so equality with the original proves the list is
        // sorted and free of repeats.
        List<String> sorted = new ArrayList<>(new TreeSet<>(names));
        assertEquals(sorted, names);
        assertEquals(19, names.size());
        assertEquals("Celery salt", names.get(0));
    }

    @Test
    public void favoritesDbKeepsEachCocktailOnce() {
        assertTrue(database.getFavorites().isEmpty());
        database.addToFavorites(5);
        // Adding the same id twice keeps a single entry.
        database.addToFavorites(5);
        database.addToFavorites(2);
        assertTrue(database.isInFavorites(5));
        // Tom Collins is 5 and Daiquiri is 2, so the list follows the order of adding here, not
        // name order or id order.
        assertEquals(Arrays.asList("Tom Collins", "Daiquiri"), names(database.getFavorites()));

        database.removeFromFavorites(5);
        assertFalse(database.isInFavorites(5));
        assertEquals(Collections.singletonList("Daiquiri"), names(database.getFavorites()));
    }
}
