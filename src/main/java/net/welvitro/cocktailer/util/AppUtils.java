/*
 * Tells whether the VK app is installed by asking the package manager for that package's info.
 */
package net.welvitro.cocktailer.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {

    private static final String VK_PACKAGE = "com.vkontakte.android";

    private AppUtils() {
    }

    /**
     * Tells whether the VK app is installed.
     */
    public static boolean isVkInstalled(Context context) {
        try {
            // With flags 0 only the basic info is requested, and the result is discarded: all that
            // matters is whether the lookup throws.
            context.getPackageManager().getPackageInfo(VK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means no package by that name is installed.
            return false;
        }
    }
}
