/*
 * Wraps the app-private "Favorites" shared-preferences file, which has one string key,
 * "favorites". Callers read it through favorites() and write it through the chained editor
 * returned by edit(). The fragments store a JSON array of cocktail ids in it.
 */
package net.welvitro.cocktailer.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Shared preference holding favorites.
 */
public final class Favorites_ extends SharedPreferencesHelper {

    public Favorites_(Context context) {
        super(context.getSharedPreferences("Favorites", Context.MODE_PRIVATE));
    }

    public FavoritesEditor_ edit() {
        return new FavoritesEditor_(getSharedPreferences());
    }

    public StringPrefField favorites() {
        // The default "[]" parses as an empty JSON array, so the first read on a fresh install
        // still yields a usable list.
        return stringField("favorites", "[]");
    }

    public static final class FavoritesEditor_ extends EditorHelper<FavoritesEditor_> {

        FavoritesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<FavoritesEditor_> favorites() {
            return stringField("favorites");
        }

    }

}
