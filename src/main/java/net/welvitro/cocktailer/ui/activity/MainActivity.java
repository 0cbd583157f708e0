/*
 * Hosts the app's main screen: it makes sure the bundled database is present, then fills one
 * container with one of three list fragments and builds a navigation drawer that switches between
 * them or opens outside links. If the database exists, setupUi runs at once. If it does not,
 * checkDb copies it on a background thread behind a modal progress dialog, and builds the UI only
 * after it checks again that the database exists. Clicks from the hosted fragments arrive through
 * the listener interfaces, and each one starts a separate activity. On chosen launches it also
 * shows one-time prompts to subscribe or to rate, marks each as shown in Preferences, and logs the
 * user's choices to two analytics libraries.
 */
package net.welvitro.cocktailer.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.io.IOException;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.prefs.Preferences;
import net.welvitro.cocktailer.ui.fragment.CategoriesFragment;
import net.welvitro.cocktailer.ui.fragment.FavoritesFragment;
import net.welvitro.cocktailer.ui.fragment.MyBarFragment;
import net.welvitro.cocktailer.ui.listener.OnCocktailClickListener;
import net.welvitro.cocktailer.util.AppUtils;
import net.welvitro.cocktailer.util.Logger;

import pro.labster.ezbanners.api.EzBanners;
import pro.labster.ezbanners.view.BannerView;

/**
 * Implements the fragments' callback interfaces, so the hosted fragments reach the activity
 * through them; each callback starts another activity.
 */
public class MainActivity extends AppCompatActivity implements Drawer.OnDrawerItemClickListener, CategoriesFragment.OnCategoryClickListener, OnCocktailClickListener,
        MyBarFragment.OnSearchByIngredientsListener {
    /**
     * Kept as a field because setupDrawer, which may run later once the copy ends, attaches the
     * drawer to it.
     */
    private Toolbar toolbar;
    /**
     * Set in setupDrawer; the drawer's click handler closes the drawer through this field.
     */
    private Drawer drawer;
    /**
     * Created only when the database must be copied; it stays null otherwise, which is why
     * onDestroy checks it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar is looked up before checkDb, because checkDb may call setupDrawer
        // synchronously, and setupDrawer needs it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        checkDb();

        // Both prompts read the launch count, so when both conditions hold, the two dialogs can
        // appear in the same start.
        suggestVkPublic();
        suggestRate();

        // The banner view is handed over before offers are requested.
        EzBanners.getInstance().setBannerView((BannerView) findViewById(R.id.banner_view));
        EzBanners.getInstance().loadOffers();
    }

    private void setupUi() {
        // After a rotation or restore, the fragment manager has already put a fragment back in the
        // container. Only an empty container gets the categories screen, so no second one is laid
        // over the restored one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            showCategoriesFragment(true);
        }
        // The drawer is not part of the restored fragment state, so it is built on every call.
        setupDrawer();
    }

    private void checkDb() {
        // Created on the main thread and captured by the task below, which uses it from a worker
        // thread and again in onPostExecute.
        final Database database = new Database(this);
        // The database exists, so the UI is built synchronously inside onCreate.
        if (database.checkIfDatabaseExists()) {
            setupUi();
        } else {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the user cannot reach an empty screen while the copy runs.
            progressDialog.setCancelable(false);
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The isFinishing checks here and in onPostExecute keep the dialog away from
                    // an activity that is closing.
                    if (!isFinishing()) {
                        progressDialog.show();
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // An IOException is only logged, and the task still finishes;
                        // onPostExecute then checks for the database again instead of assuming the
                        // copy worked.
                        database.copyDatabaseFromAssets();
                    } catch (IOException e) {
                        Logger.e(MainActivity.class, "Failed to copy the database: " + e.getMessage());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (!isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // Runs on the main thread after the copy, so fragment transactions and the
                    // drawer are created here. A failed copy leaves no database: no UI is built
                    // on it, and the next start copies again.
                    if (database.checkIfDatabaseExists()) {
                        setupUi();
                    }
                }
            };
            asyncTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // The copy may outlive this instance (a rotation, for one): its dialog goes with it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setupDrawer() {
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.header)
                .build();

        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult)
                .withOnDrawerItemClickListener(this)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.title_drawer_cocktails).withIcon(R.drawable.ic_cocktails),
                        new PrimaryDrawerItem().withName(R.string.title_drawer_favorites).withIcon(R.drawable.ic_favorites),
                        new PrimaryDrawerItem().withName(R.string.title_drawer_my_bar).withIcon(R.drawable.ic_my_bar),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.title_drawer_vk).withIcon(R.drawable.ic_vk),
                        new SecondaryDrawerItem().withName(R.string.title_drawer_contact).withIcon(R.drawable.ic_contact)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Case numbers follow the order given to addDrawerItems, counting from 1:
                        // three screens, the divider, then the two links. Any other position, the
                        // divider included, returns false.
                        boolean handled = true;
                        // The drawer closes on every click, including one that is not handled.
                        drawer.closeDrawer();
                        // Position 4 is the divider
                        switch (position) {
                            case 1:
                                // Passing false puts each screen switch on the back stack, so Back
                                // returns to the previous screen.
                                showCategoriesFragment(false);
                                break;
                            case 2:
                                showFavoritesFragment(false);
                                break;
                            case 3:
                                showMyBarFragment(false);
                                break;
                            case 5:
                                // false marks the drawer as the source in the subscribe analytics
                                // event.
                                openVk(false);
                                break;
                            case 6:
                                contactUs();
                                break;
                            default:
                                handled = false;
                                break;
                        }
                        return handled;
                    }
                })
                .build();
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // Returns false, so no click is handled here; the positions are dispatched by the
        // anonymous listener in setupDrawer.
        return false;
    }

    private void contactUs() {
        // The recipient is given both in the mailto data and in EXTRA_EMAIL, and the chooser is
        // titled with the drawer item's label.
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:feedback@app-contact.example"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-contact.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Cocktailer [Contact]");
        startActivity(Intent.createChooser(intent, getString(R.string.title_drawer_contact)));
    }

    private void showCategoriesFragment(boolean isFirstFragment) {
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction().replace(R.id.container, CategoriesFragment.newInstance());
        // The first screen is not put on the back stack, so Back from it leaves the activity
        // instead of showing an empty container. It may come after the state was saved, when the
        // first copy ends in the background or after a rotation; a restored activity adds it
        // again, so that state is not needed.
        if (!isFirstFragment) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showFavoritesFragment(boolean isFirstFragment) {
        // The only caller is a drawer click, always with false, so this screen always goes on the
        // back stack. It commits with commit(), not with the state-loss variant used for
        // categories.
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction().replace(R.id.container, FavoritesFragment.newInstance());
        if (!isFirstFragment) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    private void showMyBarFragment(boolean isFirstFragment) {
        // Same shape as showFavoritesFragment, and likewise called only from the drawer with
        // false.
        FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction().replace(R.id.container, MyBarFragment.newInstance());
        if (!isFirstFragment) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onCategoryClick(String categoryName, long categoryId) {
        // The argument order differs from the callback: the id comes first, then the name.
        startActivity(CategoryActivity.createIntent(this, categoryId, categoryName));
    }

    @Override
    public void onCocktailClick(long cocktailId) {
        startActivity(CocktailActivity.createIntent(this, cocktailId));
    }

    @Override
    public void onSearchByIngredients(String[] ingredients) {
        // The ingredient names from the My Bar screen go unchanged into the search activity's
        // intent.
        startActivity(SearchByIngredientsActivity.createIntent(this, ingredients));
    }

    private void suggestVkPublic() {
        // Returns early when the count is 0, when the prompt was already shown, or when the VK app
        // is absent. For example, a count of 1 with the app installed and no flag shows the
        // dialog.
        if (Preferences.getInstance().getLaunchesCount() < 1 ||
                Preferences.getInstance().wasVkPublicSuggested() || !AppUtils.isVkInstalled(this)) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(R.string.message_vk_public)
                .setNegativeButton(R.string.title_btn_not_now, null).setPositiveButton(R.string.title_btn_subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openVk(true);
                    }
                }).setCancelable(false).create();
        if (!isFinishing()) {
            // The flag is saved just before showing, so the prompt never returns however it is
            // closed. When the activity is finishing, neither step happens, and a later start
            // tries again.
            Preferences.getInstance().setVkPublicWasSuggested();
            alertDialog.show();
        }
    }

    private void suggestRate() {
        // Shown only once the count exceeds 2: a count of 2 returns, while a count of 3 with no
        // flag shows it.
        if (Preferences.getInstance().getLaunchesCount() <= 2 || Preferences.getInstance().wasRateSuggested()) {
            return;
        }
        // There are two steps. Yes here opens a second dialog asking for a store rating; No only
        // closes this one and logs nothing.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(R.string.message_like)
                .setNegativeButton(R.string.title_btn_no, null)
                .setPositiveButton(R.string.title_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog rateDialog = new AlertDialog.Builder(MainActivity.this).setMessage(R.string.message_rate)
                                .setNegativeButton(R.string.title_btn_not_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Only the second dialog's answers reach analytics.
                                        logRate(false);
                                    }
                                }).setPositiveButton(R.string.title_btn_rate_now, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        logRate(true);
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                        } catch (ActivityNotFoundException e) {
                                            Logger.e(MainActivity.class, "Can't open Google Play: " + e.getMessage());
                                        }
                                    }
                                }).setCancelable(false).create();
                        if (!isFinishing()) {
                            rateDialog.show();
                        }
                    }
                }).setCancelable(false).create();
        if (!isFinishing()) {
            // As in suggestVkPublic, the flag is set only when the dialog is actually shown.
            Preferences.getInstance().setRateWasSuggested();
            alertDialog.show();
        }
    }

    private void logRate(boolean rateResult) {
        // The same event name and yes/no attribute go to both analytics libraries, Answers first.
        Answers.getInstance().logCustom(new CustomEvent("rate").putCustomAttribute("rate_result", rateResult ? "yes" : "no"));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("rate_result", rateResult ? "yes" : "no");
        firebaseAnalytics.logEvent("rate", bundle);
    }

    private void logVkSubscribe(boolean fromDialog) {
        // The from attribute tells the dialog path ("dialog") apart from the drawer path ("menu").
        Answers.getInstance().logCustom(new CustomEvent("subscribe_vk").putCustomAttribute("from", fromDialog ? "dialog" : "menu"));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("from", fromDialog ? "dialog" : "menu");
        firebaseAnalytics.logEvent("subscribe_vk", bundle);
    }

    private void openVk(boolean fromDialog) {
        // Logged before the launch, so the event is recorded even when no app can open the link.
        logVkSubscribe(fromDialog);
        Intent intent;
        try {
            // First tries the VK app's own URI scheme. ActivityNotFoundException means no app
            // handles it, and the web page is opened instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vkontakte://profile/-10000001"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(MainActivity.class, "VK app not found!");
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://social.example/drinks-club"));
            startActivity(intent);
        }
    }
}
