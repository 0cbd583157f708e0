package net.welvitro.cocktailer;

import android.app.Application;

import net.welvitro.cocktailer.prefs.Favorites;
import net.welvitro.cocktailer.prefs.Preferences;

/**
 * Sets up the settings and favorites stores on each start and counts the launch.
 */
public class CocktailerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        Favorites.init(this);
        Preferences.getInstance().countLaunch();
    }
}
