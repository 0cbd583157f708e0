package net.welvitro.cocktailer.prefs;

import android.content.Context;

/**
 * The app's settings in the "Preferences" file. CocktailerApplication sets it up on each start.
 */
public final class Preferences {

    private static Preferences instance;

    private final Preferences_ preferences;
    /**
     * The launches before this one: read once when the app starts, so countLaunch changes only
     * what the next start reads.
     */
    private final int launchesCount;

    private Preferences(Context context) {
        preferences = new Preferences_(context);
        launchesCount = preferences.launchesCount().get();
    }

    public static void init(Context context) {
        instance = new Preferences(context);
    }

    public static Preferences getInstance() {
        return instance;
    }

    /**
     * Stores this launch, so the next start reads one more.
     */
    public void countLaunch() {
        preferences.edit().launchesCount().put(launchesCount + 1).apply();
    }

    public int getLaunchesCount() {
        return launchesCount;
    }

    public boolean wasVkPublicSuggested() {
        return preferences.vkPublicShown().get();
    }

    public void setVkPublicWasSuggested() {
        preferences.edit().vkPublicShown().put(true).apply();
    }

    public boolean wasRateSuggested() {
        return preferences.appRateShown().get();
    }

    public void setRateWasSuggested() {
        preferences.edit().appRateShown().put(true).apply();
    }
}
