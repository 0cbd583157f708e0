/*
 * Runs a live search of cocktails by name. Every change to the query, and every submit, runs a
 * database lookup on the main thread and swaps the list shown in a two-column grid. An empty
 * result shows a hint text in place of the grid. Each non-empty result is logged as a search event
 * to two analytics libraries, and tapping a result opens the cocktail's detail screen.
 */
package net.welvitro.cocktailer.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.adapter.CocktailsAdapter;
import net.welvitro.cocktailer.ui.listener.OnCocktailClickListener;

public class SearchActivity extends AppCompatActivity implements OnCocktailClickListener {
    private RecyclerView resultsRv;
    private TextView hintTv;

    private CocktailsAdapter cocktailsAdapter;
    private Database database;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Database instance serves every lookup for the life of the activity.
        database = new Database(this);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        resultsRv = (RecyclerView) findViewById(R.id.results_rv);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resultsRv.setLayoutManager(new GridLayoutManager(this, 2));
        resultsRv.setHasFixedSize(true);
        // Starts with an empty list; search later replaces it through setCocktails, so one adapter
        // serves every query.
        cocktailsAdapter = new CocktailsAdapter(this, new ArrayList<Cocktail>(0));
        resultsRv.setAdapter(cocktailsAdapter);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Expanded at once so the field is ready for typing without a tap.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searches on each keystroke, so typing "gin" runs three lookups and can log up to
                // three events.
                search(newText);
                return true;
            }
        });
        return true;
    }

    private void logSearchEvent(String term) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("search_term", term);
        firebaseAnalytics.logEvent("search", bundle);
        Answers.getInstance().logSearch(new SearchEvent().putQuery(term));
    }

    private void search(String term) {
        // Trimmed first, so a blank query such as "  " skips the database and counts as no result.
        term = term.trim();
        List<Cocktail> cocktails;
        if (term.isEmpty()) {
            cocktails = new ArrayList<>(0);
        } else {
            cocktails = database.getCocktailsByName(term);
        }
        // The hint appears both for an empty query and for a query with no matches.
        if (cocktails.isEmpty()) {
            resultsRv.setVisibility(View.GONE);
            hintTv.setVisibility(View.VISIBLE);
        } else {
            hintTv.setVisibility(View.GONE);
            resultsRv.setVisibility(View.VISIBLE);
            // Logged only when there are matches, but again on every change that has them.
            logSearchEvent(term);
        }
        cocktailsAdapter.setCocktails(cocktails);
        // A full refresh: the adapter is told that the whole data set changed.
        cocktailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCocktailClick(long cocktailId) {
        startActivity(CocktailActivity.createIntent(this, cocktailId));
    }
}
