/*
 * Gives typed access to the app-private "Preferences" file, which holds an integer launch counter
 * and two flags. Reads return the given default when a key is absent: 0 for the counter and false
 * for the flags. Writes go through a separate editor from edit(), which names the same keys again
 * as literal strings.
 */
package net.welvitro.cocktailer.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * Typed access to the private "Preferences" file. Keys here must match
 * the editor's keys below, or writes and reads miss each other.
 */
public final class Preferences_ extends SharedPreferencesHelper {

    public Preferences_(Context context) {
        super(context.getSharedPreferences("Preferences", Context.MODE_PRIVATE));
    }

    /**
     * Each call builds a new editor over the same SharedPreferences instance, so several editors
     * all target one file.
     */
    public PreferencesEditor_ edit() {
        return new PreferencesEditor_(getSharedPreferences());
    }

    public IntPrefField launchesCount() {
        // Returns 0 until a value has been written, so counting starts from zero on a fresh
        // install.
        return intField("launchesCount", 0);
    }

    public BooleanPrefField appRateShown() {
        // Reads false until written, so the rate prompt counts as not yet shown.
        return booleanField("appRateShown", false);
    }

    public BooleanPrefField vkPublicShown() {
        // False until set, so a fresh install reports the VK suggestion as not shown.
        return booleanField("vkPublicShown", false);
    }

    /**
     * The editor extends EditorHelper parameterised by its own type, so each field's setter hands
     * back this editor and calls can be chained.
     */
    public static final class PreferencesEditor_ extends EditorHelper<PreferencesEditor_> {

        PreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<PreferencesEditor_> launchesCount() {
            return intField("launchesCount");
        }

        public BooleanPrefEditorField<PreferencesEditor_> appRateShown() {
            return booleanField("appRateShown");
        }

        public BooleanPrefEditorField<PreferencesEditor_> vkPublicShown() {
            return booleanField("vkPublicShown");
        }

    }

}
