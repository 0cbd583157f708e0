/*
 * Shows one cocktail's detail screen: name, image, ingredients with quantities, tools, preparation
 * steps and a favorite toggle. The cocktail id arrives through the intent built by createIntent,
 * and an id of 0 closes the screen. Views are bound in onCreate, then the cocktail is read from
 * the Database on a background thread and stored in the cocktail field. onCocktailLoaded fills
 * every section from that field, so the field stays null until the load finishes. Once the image
 * arrives, a Palette colors the collapsing toolbar. The favorite button reads and writes the
 * Favorites singleton by cocktailId alone.
 */
package net.welvitro.cocktailer.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.db.model.Ingredient;
import net.welvitro.cocktailer.db.model.Tool;
import net.welvitro.cocktailer.prefs.Favorites;
import net.welvitro.cocktailer.ui.view.QuantityView;
import net.welvitro.cocktailer.util.IngredientQuantityUtil;
import net.welvitro.cocktailer.util.Logger;

public class CocktailActivity extends AppCompatActivity {

    private static final String EXTRA_COCKTAIL_ID = "cocktail_id";

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private FloatingActionButton favoriteFab;
    private ImageView imageView;
    private LinearLayout ingredientsLl;
    private TextView toolsTv;
    private TextView howToTv;

    private Database database;

    /**
     * Null until loadCocktail's onPostExecute sets it; every fill method dereferences it, so they
     * may only run from onCocktailLoaded.
     */
    private Cocktail cocktail;
    private long cocktailId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cocktail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        favoriteFab = (FloatingActionButton) findViewById(R.id.favorite_fab);
        imageView = (ImageView) findViewById(R.id.image_iv);
        ingredientsLl = (LinearLayout) findViewById(R.id.ingredients_ll);
        toolsTv = (TextView) findViewById(R.id.tools_tv);
        howToTv = (TextView) findViewById(R.id.howto_tv);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The listener field is assigned during construction, before onCreate runs, so it is
        // already non-null here even though it is declared further down.
        favoriteFab.setOnClickListener(onFavoriteClickListener);


        // Kept in a field because the background task in loadCocktail reads from it.
        database = new Database(this);

        // A missing extra reads as 0, which the check below treats as "no cocktail" and closes the
        // screen.
        cocktailId = getIntent().getLongExtra(EXTRA_COCKTAIL_ID, 0);
        if (cocktailId == 0) {
            finish();
        } else {
            loadCocktail();
        }
    }

    /**
     * Writes the id under the same key onCreate reads.
     */
    public static Intent createIntent(Context context, long cocktailId) {
        Intent intent = new Intent(context, CocktailActivity.class);
        intent.putExtra(EXTRA_COCKTAIL_ID, cocktailId);

        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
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

    private void loadCocktail() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        new AsyncTask<Void, Void, Cocktail>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Skips the dialog when the activity is already closing.
                if (!isFinishing())
                    progressDialog.show();
            }

            @Override
            protected Cocktail doInBackground(Void... voids) {
                return database.getCocktail(cocktailId);
            }

            @Override
            protected void onPostExecute(Cocktail cocktail) {
                super.onPostExecute(cocktail);

                // Stores the result before onCocktailLoaded runs, because that method and its
                // helpers read the field rather than taking a parameter.
                CocktailActivity.this.cocktail = cocktail;
                onCocktailLoaded();

                if (!isFinishing())
                    progressDialog.dismiss();
            }
        }.execute();
    }

    private void onCocktailLoaded() {
        collapsingToolbarLayout.setTitle(cocktail.getName());
        toolbar.setTitle(cocktail.getName());

        // Picasso loads asynchronously; the toolbar color is computed only in onSuccess, once the
        // image view holds the loaded bitmap.
        Picasso.with(this).load(cocktail.getThumbnailAssetUrl()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                setToolbarColor();
            }

            @Override
            public void onError() {
                Logger.e(CocktailActivity.class, "Failed to load image!");
            }
        });

        fillIngredients();
        fillTools();
        setHowTo();
        setFavoritesState();
        logCocktailView();
    }

    /**
     * The drawable is cast to BitmapDrawable on the assumption that Picasso set a bitmap. Palette
     * then runs asynchronously. If no vibrant swatch is found, the toolbar keeps its existing
     * colors. Otherwise the background, the collapsed scrim and both title colors take the
     * swatch's color and its matching text color.
     */
    private void setToolbarColor() {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    if (palette != null) {
                        Palette.Swatch swatch = palette.getVibrantSwatch();
                        if (swatch != null) {
                            collapsingToolbarLayout.setBackgroundColor(swatch.getRgb());
                            collapsingToolbarLayout.setContentScrimColor(swatch.getRgb());
                            collapsingToolbarLayout.setCollapsedTitleTextColor(swatch.getTitleTextColor());
                            collapsingToolbarLayout.setExpandedTitleColor(swatch.getTitleTextColor());
                        }
                    }
                }
            });
        }
    }

    private void fillIngredients() {
        // The total is computed once over all ingredients and handed to every QuantityView
        // together with its own ingredient.
        final int quantitySum = IngredientQuantityUtil.getQuantitySum(cocktail.getIngredients());
        for (Ingredient ingredient : cocktail.getIngredients()) {
            QuantityView quantityView = new QuantityView(this);
            quantityView.setIngredient(ingredient, quantitySum);

            // Views are appended to whatever the layout already holds.
            ingredientsLl.addView(quantityView);
        }
    }

    private void fillTools() {
        StringBuilder s = new StringBuilder();
        for (Tool tool : cocktail.getTools()) {
            // Each tool becomes its own bullet line; for example, tools Shaker and Jigger give "•
            // Shaker\n• Jigger\n". An empty tool list leaves the text empty.
            s.append("•").append(" ").append(tool.getName()).append("\n");
        }
        toolsTv.setText(s.toString());
    }

    private void setHowTo() {
        // Each line of the stored instructions becomes one bullet. For example, "Shake\nStrain"
        // gives "• Shake\n• Strain\n". String.split drops trailing empty pieces, so "Shake\n"
        // yields a single bullet, while an empty text still gives one bullet with nothing after
        // it.
        String[] stringArray = cocktail.getHowTo().split("\n");
        if (stringArray != null) {
            StringBuilder s = new StringBuilder();
            for (String str : stringArray) {
                s.append("•").append(" ").append(str).append("\n");
            }
            howToTv.setText(s.toString());
        }
    }

    private void setFavoritesState() {
        Favorites favorites = Favorites.getInstance();
        // The icon reflects the stored favorite state for this id, not the loaded cocktail object,
        // so it can be called before or after loading.
        favoriteFab.setImageResource(favorites.isInFavorites(cocktailId) ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);
    }

    /**
     * Toggles the favorite state. A Snackbar anchored to the toolbar confirms the change, and the
     * icon is then refreshed from Favorites so it matches what was actually stored.
     */
    private final View.OnClickListener onFavoriteClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Favorites favorites = Favorites.getInstance();
            if (favorites.isInFavorites(cocktailId)) {
                favorites.removeFromFavorites(cocktailId);
                Snackbar.make(toolbar, R.string.message_removed_from_favorites, Snackbar.LENGTH_LONG).show();
            } else {
                favorites.addToFavorites(cocktailId);
                Snackbar.make(toolbar, R.string.message_added_to_favorites, Snackbar.LENGTH_LONG).show();
            }

            setFavoritesState();
        }
    };

    /**
     * Reports the view to Firebase as VIEW_ITEM and to Answers as a content view, both with
     * content type "item". The name and id are taken from the loaded cocktail, so this must run
     * after the load.
     */
    private void logCocktailView() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "item");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, cocktail.getName());
        params.putLong(FirebaseAnalytics.Param.ITEM_ID, cocktail.getId());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        Answers.getInstance().logContentView(
                new ContentViewEvent().putContentType("item")
                        .putContentName(cocktail.getName())
                        .putContentId(String.valueOf(cocktail.getId())));
    }
}
