package net.welvitro.cocktailer.prefs;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.util.Logger;

/**
 * The favorite cocktails' ids, kept as a JSON array in the "Favorites" file. CocktailerApplication
 * sets it up on each start.
 */
public final class Favorites {

    private static Favorites instance;

    private final Favorites_ favorites;

    private Favorites(Context context) {
        favorites = new Favorites_(context);
    }

    public static void init(Context context) {
        instance = new Favorites(context);
    }

    public static Favorites getInstance() {
        return instance;
    }

    /**
     * Returns the ids in the order they were added.
     */
    public List<Long> getFavorites() {
        JSONArray jsonArray = getJsonArray();
        List<Long> ids = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ids.add(jsonArray.getLong(i));
            } catch (JSONException e) {
                // Non-numeric entries are logged and skipped.
                Logger.e(Favorites.class, "Failed to get id: " + e.toString());
            }
        }
        return ids;
    }

    public boolean isInFavorites(long cocktailId) {
        return getFavorites().contains(cocktailId);
    }

    public void addToFavorites(long cocktailId) {
        JSONArray jsonArray = getJsonArray();
        jsonArray.put(cocktailId);
        favorites.favorites().put(jsonArray.toString());
    }

    /**
     * Rewrites the array without any copy of the id.
     */
    public void removeFromFavorites(long cocktailId) {
        JSONArray jsonArray = new JSONArray();
        for (long id : getFavorites()) {
            if (id != cocktailId) {
                jsonArray.put(id);
            }
        }
        favorites.favorites().put(jsonArray.toString());
    }

    /**
     * Returns the stored array, or an empty one if the stored text isn't valid JSON.
     */
    private JSONArray getJsonArray() {
        try {
            return new JSONArray(favorites.favorites().get());
        } catch (JSONException e) {
            Logger.e(Favorites.class, "Failed to load the favorites: " + e.toString());
            return new JSONArray();
        }
    }
}
