/*
 * Shows the cocktails that the database matches to a set of ingredient names passed in the
 * starting intent. createIntent stores the names as a string array extra, and onCreate reads them
 * and starts one background search behind a non-cancelable progress dialog. The worker fetches the
 * matching ids and then loads each cocktail by id. Back on the main thread, the results get a new
 * adapter in a two-column grid, or an empty-state text when nothing matched.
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
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.adapter.CocktailsAdapter;
import net.welvitro.cocktailer.ui.listener.OnCocktailClickListener;

public class SearchByIngredientsActivity extends AppCompatActivity {
    /**
     * Key shared by createIntent and onCreate for the ingredient array.
     */
    private static final String EXTRA_INGREDIENTS = "ingredients";

    private RecyclerView cocktailsRv;
    private TextView emptyTv;
    /**
     * Created in search, which onCreate always calls, so it is set before onDestroy can run.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_ingredients);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cocktailsRv = (RecyclerView) findViewById(R.id.cocktails_rv);
        cocktailsRv.setLayoutManager(new GridLayoutManager(this, 2));
        cocktailsRv.setHasFixedSize(true);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        // The search runs on every creation, a rotation included, because no results are kept in
        // saved state.
        String extras[] = getIntent().getStringArrayExtra(EXTRA_INGREDIENTS);
        search(extras);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // The search may outlive this instance (a rotation, for one): its dialog goes with it.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * MainActivity's My Bar callback sends its ingredient names through here.
     */
    public static Intent createIntent(Context context, String[] ingredients) {
        Intent intent = new Intent(context, SearchByIngredientsActivity.class);
        intent.putExtra(EXTRA_INGREDIENTS, ingredients);
        return intent;
    }

    private void search(final String extras[]) {
        final Database database = new Database(this);
        // Not cancelable, so the screen stays covered until results arrive.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        AsyncTask<Void, Void, List<Cocktail>> asyncTask = new AsyncTask<Void, Void, List<Cocktail>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            protected List<Cocktail> doInBackground(Void... params) {
                // Two steps: first the id query, then one getCocktail call per id, so the list
                // keeps the order of the ids. For example, 3 ids mean 4 database calls.
                List<Long> ids = database.getCocktailsByIngredients(extras);
                List<Cocktail> cocktails = new ArrayList<>(ids.size());
                for (Long id : ids) {
                    cocktails.add(database.getCocktail(id));
                }
                return cocktails;
            }

            @Override
            protected void onPostExecute(List<Cocktail> cocktails) {
                super.onPostExecute(cocktails);
                // Results are bound before the dialog goes, so the grid or the empty text is
                // already in place when it closes.
                onSearchFinished(cocktails);
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        };
        asyncTask.execute();
    }

    private void onSearchFinished(List<Cocktail> cocktails) {
        // A new adapter is built for each search, and its click listener opens the cocktail's
        // detail screen.
        CocktailsAdapter cocktailsAdapter = new CocktailsAdapter(new OnCocktailClickListener() {
            @Override
            public void onCocktailClick(long cocktailId) {
                startActivity(CocktailActivity.createIntent(SearchByIngredientsActivity.this, cocktailId));
            }
        }, cocktails);
        cocktailsRv.setAdapter(cocktailsAdapter);
        // With no matches, the empty text replaces the grid; otherwise the grid is shown and the
        // text is hidden.
        if (cocktails.isEmpty()) {
            cocktailsRv.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
            cocktailsRv.setVisibility(View.VISIBLE);
        }
    }
}
