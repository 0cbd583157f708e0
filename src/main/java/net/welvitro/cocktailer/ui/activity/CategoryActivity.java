/*
 * Shows the cocktails of one category in a two-column grid and opens a cocktail's detail screen
 * when one is clicked. The category id and name come from the intent that createIntent builds, and
 * an id of 0 closes the screen at once. Otherwise the list is read from the Database on a
 * background thread, and the resulting list is handed to a CocktailsAdapter attached to the
 * RecyclerView. On opening, the view of the category is also reported to Firebase Analytics and to
 * Answers, and banner offers are loaded into the layout's banner view.
 */
package net.welvitro.cocktailer.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.adapter.CocktailsAdapter;
import net.welvitro.cocktailer.ui.listener.OnCocktailClickListener;

import pro.labster.ezbanners.api.EzBanners;
import pro.labster.ezbanners.view.BannerView;

public class CategoryActivity extends AppCompatActivity implements OnCocktailClickListener {

    /**
     * Intent extra keys shared by createIntent, which writes them, and onCreate, which reads them
     * back.
     */
    private static final String EXTRA_CATEGORY_ID = "category_id";
    private static final String EXTRA_CATEGORY_NAME = "category_name";

    private RecyclerView cocktailsRv;

    /**
     * Read once in onCreate; the background load, the title and the analytics event all use these
     * values.
     */
    private long categoryId;
    private String categoryName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cocktailsRv = (RecyclerView) findViewById(R.id.cocktails_rv);
        // Two columns: the grid fills row by row, two cocktails per row.
        cocktailsRv.setLayoutManager(new GridLayoutManager(this, 2));
        // Tells the RecyclerView that its own size does not change when the adapter's contents
        // change.
        cocktailsRv.setHasFixedSize(true);

        // A missing extra reads as 0, so an intent not built by createIntent ends up in the finish
        // branch below.
        categoryId = getIntent().getLongExtra(EXTRA_CATEGORY_ID, 0);
        categoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);

        // For example, createIntent(context, 0, "Sours") leads here and the screen closes without
        // loading or logging anything.
        if (categoryId == 0) {
            finish();
        } else {
            // A null name becomes "", so the title and both analytics events receive a non-null
            // string.
            if (categoryName == null)
                categoryName = "";
            setTitle(categoryName);

            loadCocktails();
            logCategoryView();

            EzBanners.getInstance().setBannerView((BannerView) findViewById(R.id.banner_view));
            EzBanners.getInstance().loadOffers();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, closes this screen rather than
            // navigating to a parent.
            case android.R.id.home:
                finish();

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds the only intent onCreate understands: the id under EXTRA_CATEGORY_ID and the name
     * under EXTRA_CATEGORY_NAME.
     */
    public static Intent createIntent(Context context, long categoryId, String categoryName) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);

        return intent;
    }

    private void loadCocktails() {
        final Database database = new Database(this);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user and stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);

        new AsyncTask<Void, Void, List<Cocktail>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Skips the dialog when the activity is already closing.
                if (!isFinishing())
                    progressDialog.show();
            }

            @Override
            protected List<Cocktail> doInBackground(Void... params) {
                // Runs off the main thread, so the database read does not block the UI.
                return database.getCocktails(categoryId);
            }

            @Override
            protected void onPostExecute(List<Cocktail> cocktails) {
                super.onPostExecute(cocktails);

                // Runs on the main thread, so the adapter can be attached to the RecyclerView
                // directly.
                onCocktailsLoaded(cocktails);

                if (!isFinishing())
                    progressDialog.dismiss();
            }
        }.execute();
    }

    private void onCocktailsLoaded(List<Cocktail> cocktails) {
        // The activity passes itself as the click listener, so onCocktailClick receives the
        // clicked cocktail's id.
        CocktailsAdapter cocktailsAdapter = new CocktailsAdapter(this, cocktails);
        cocktailsRv.setAdapter(cocktailsAdapter);
    }

    @Override
    public void onCocktailClick(long cocktailId) {
        startActivity(CocktailActivity.createIntent(this, cocktailId));
    }

    /**
     * Reports the same view twice: once as a Firebase VIEW_ITEM event and once as an Answers
     * content view, both with content type "category". Answers takes the id as a string, for
     * example 42 becomes "42".
     */
    private void logCategoryView() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "category");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, categoryName);
        params.putLong(FirebaseAnalytics.Param.ITEM_ID, categoryId);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        Answers.getInstance().logContentView(
                new ContentViewEvent().putContentType("category")
                        .putContentName(categoryName)
                        .putContentId(String.valueOf(categoryId)));
    }
}
