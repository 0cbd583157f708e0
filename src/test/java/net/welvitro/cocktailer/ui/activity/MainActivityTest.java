/*
 * Robolectric tests of the launcher screen. They cover the first-start copy of cocktails.db behind
 * a progress dialog and the category grid and drawer that follow. They also cover a copy that ends
 * while the activity is stopped or recreated, category clicks, the VK and contact drawer items,
 * and dialogs driven by the launch count. Two tests replace the AsyncTask executor with a list so
 * that queued work runs only at chosen points in the lifecycle, via runAll. drawerItem and runAll
 * are package-level helpers that the other screen tests reuse.
 */
package net.welvitro.cocktailer.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;

import net.welvitro.cocktailer.AppTestSupport;
import net.welvitro.cocktailer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private MainActivity startMain() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * Reads MainActivity's private "drawer" field by reflection and finds the row with the given
     * text in the drawer's RecyclerView.
     */
    static View drawerItem(MainActivity activity, String name) {
        return itemWithText(ReflectionHelpers.<Drawer>getField(activity, "drawer").getRecyclerView(), name);
    }

    @Test
    public void firstStartCopiesTheDatabaseThenShowsCategoriesAndDrawer() {
        File database = app.getDatabasePath("cocktails.db");
        // The database must not exist yet, so the start below is a true first start.
        assertFalse(database.exists());

        MainActivity activity = startMain();

        assertTrue(database.exists());
        // The first shown dialog is the copy's progress dialog; by the time start returns, it must
        // already be dismissed.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertFalse(progress.isShowing());
        List<String> texts = texts(activity.findViewById(R.id.container));
        assertEquals(Arrays.asList("Alcohol-free", "Classics", "Long drinks", "Shots"), texts);
        Drawer drawer = ReflectionHelpers.getField(activity, "drawer");
        // The drawer opens without animation so that its rows are laid out at once; five of the
        // rows carry text while getDrawerItems counts 6.
        drawer.getDrawerLayout().openDrawer(Gravity.START, false);
        idle();
        assertEquals(Arrays.asList("Cocktails", "Favorites", "My bar", "Our VK page", "Contact us"),
                texts(drawer.getRecyclerView()));
        assertEquals(6, drawer.getDrawerItems().size());
    }

    @Test
    public void secondStartKeepsTheCopiedDatabase() {
        startMain().finish();
        File database = app.getDatabasePath("cocktails.db");
        // The timestamp is set to 1000 and checked after the second start, which proves the file
        // was not copied again. ShadowDialog.reset() drops the first start's dialogs so that the
        // empty check sees only this start.
        assertTrue(database.setLastModified(1000));
        ShadowDialog.reset();

        MainActivity activity = startMain();

        assertEquals(1000, database.lastModified());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(4, texts(activity.findViewById(R.id.container)).size());
    }

    @Test
    public void aCopyEndingInTheBackgroundOrAfterRotationStillShowsTheCategories() {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work now goes into tasks instead of running, so the copy finishes only when
        // runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        ActivityController<MainActivity> hidden = Robolectric.buildActivity(MainActivity.class).setup();
        // The copy ends while the activity is stopped with its state saved; anything queued after
        // restart and resume is run by the second runAll.
        hidden.pause().stop().saveInstanceState(new Bundle());
        runAll(tasks);
        hidden.restart().resume();
        runAll(tasks);
        assertEquals(4, texts(hidden.get().findViewById(R.id.container)).size());

        // Deleting the copy makes the next activity copy again and show a fresh progress dialog,
        // which recreate() must dismiss while the copy is still queued.
        assertTrue(app.getDatabasePath("cocktails.db").delete());
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        rotated.recreate();
        assertFalse(progress.isShowing());
        runAll(tasks);
        assertEquals(4, texts(rotated.get().findViewById(R.id.container)).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Runs queued tasks first in, first out, with idle() after each. The loop checks the list
     * again each turn, so tasks queued by an earlier task also run.
     */
    static void runAll(List<Runnable> tasks) {
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle();
        }
    }

    @Test
    public void categoryClickOpensItsCocktails() {
        MainActivity activity = startMain();

        itemWithText((ViewGroup) activity.findViewById(R.id.grid_rv), "Long drinks").performClick();

        Intent intent = nextStarted();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        // "Long drinks" has category id 2, and its name travels as an extra alongside the id.
        assertEquals(2, intent.getLongExtra("category_id", 0));
        assertEquals("Long drinks", intent.getStringExtra("category_name"));
    }

    @Test
    public void vkOpensTheAppOrFallsBackToTheWebPage() {
        // With checkActivities(true), Robolectric throws on any intent that nothing resolves. At
        // first only the web page resolves, so the click must fall back to it; once the vkontakte
        // URI resolves too, the app link is chosen.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/drinks-club"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        MainActivity activity = startMain();

        drawerItem(activity, "Our VK page").performClick();
        assertEquals(web.getData(), nextStarted().getData());

        Intent vk = new Intent(Intent.ACTION_VIEW, Uri.parse("vkontakte://profile/-10000001"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(vk, new ResolveInfo());
        drawerItem(activity, "Our VK page").performClick();
        assertEquals(vk.getData(), nextStarted().getData());
    }

    @Test
    public void contactOpensAnEmailChooser() {
        MainActivity activity = startMain();

        drawerItem(activity, "Contact us").performClick();

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT, and its first address is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app-contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The VK app's package is installed so that the VK dialog can appear. On the first start the
     * only dialog is the copy's progress dialog. The second start brings the VK message, the third
     * none, and the fourth the like dialog; its positive button opens the rate dialog, which opens
     * the store. The fifth start shows nothing again.
     */
    @Test
    public void launchCountBringsTheVkAndRateDialogsOnce() {
        PackageInfo vkApp = new PackageInfo();
        vkApp.packageName = "com.vkontakte.android";
        shadowOf(app.getPackageManager()).installPackage(vkApp);
        startMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        restartApp();
        startMain();
        assertEquals(app.getString(R.string.message_vk_public), message(ShadowDialog.getLatestDialog()));

        restartApp();
        // After reset, a null latest dialog means this start showed none.
        ShadowDialog.reset();
        startMain();
        assertNull(ShadowDialog.getLatestDialog());

        restartApp();
        startMain();
        AlertDialog like = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.message_like), message(like));
        like.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.message_rate), message(rate));
        rate.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = nextStarted();
        // Intents without data are skipped until the store link; the null check stops the loop if
        // the queue runs out.
        while (store != null && store.getData() == null) {
            store = nextStarted();
        }
        assertEquals("market://details?id=net.welvitro.cocktailer", store.getDataString());

        restartApp();
        ShadowDialog.reset();
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
