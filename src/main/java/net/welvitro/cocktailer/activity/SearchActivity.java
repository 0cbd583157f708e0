/*
 * Searches cocktails by name as the user types and lists the matches with a picture, name and
 * description. The search field lives in the action bar menu; every text change or submit calls
 * filterResults, which queries the Database and swaps the adapter's list. The current query is
 * kept in mSearchQuery, seeded once from the launching intent in onResume and written back into
 * the field whenever the menu is rebuilt. Tapping a result opens CocktailActivity with the search
 * marker, the query and the cocktail's id.
 */
package net.welvitro.cocktailer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;

public class SearchActivity extends SherlockActivity implements View.OnClickListener {

    public static final String EXTRA_SEARCH_QUERY = "search_query";
    private static final String TAG = "Cocktailer/" + SearchActivity.class.getName();
    /**
     * Starts with an empty list so the ListView has an adapter before any query runs.
     */
    private SearchAdapter mAdapter = new SearchAdapter(new ArrayList<Cocktail>(0));
    private ListView mResultsLv;
    private SearchView mSearchView;
    private Database mDataSource;
    /**
     * Stays null until onResume or the search field sets it; onCreateOptionsMenu writes it back
     * into the field.
     */
    private String mSearchQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build())
                .build());
        setContentView(R.layout.search_activity);
        mResultsLv = (ListView) findViewById(R.id.results_lv);
        mResultsLv.setAdapter(mAdapter);
        mDataSource = new Database(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.search, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Opens the field expanded, so typing can start without tapping the search icon first.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting and typing are handled the same way: each runs a fresh query and
                // records the text.
                filterResults(s);
                mSearchQuery = s;
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterResults(s);
                mSearchQuery = s;
                return true;
            }
        });
        // Submitting the stored query fires onQueryTextSubmit, so the list is refilled each time
        // the menu is rebuilt.
        searchView.setQuery(mSearchQuery, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity instead of stacking a new one,
                // and finish removes this screen from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The query must be read before invalidateOptionsMenu, because onCreateOptionsMenu puts
        // mSearchQuery back into the search field. Only the first resume takes it from the intent;
        // later ones, such as Back from a result, keep what was typed since.
        if (mSearchQuery == null) {
            mSearchQuery = intent.getStringExtra(EXTRA_SEARCH_QUERY);
        }
        // Rebuilding the menu calls onCreateOptionsMenu again, which puts mSearchQuery into the
        // field and reruns the search.
        invalidateOptionsMenu();
        FlurryAgent.logEvent("Search Started");
    }

    /**
     * Queries run on the UI thread on every keystroke; notifyDataSetChanged is needed because
     * setCocktails only swaps the list reference.
     */
    private void filterResults(String s) {
        List<Cocktail> list = mDataSource.getCocktailsByName(s);
        mAdapter.setCocktails(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int rid = ((SearchAdapter.ViewHolder) view.getTag()).cocktail.getId();
        Intent intent = new Intent(this, CocktailActivity.class);
        // The search marker goes in place of a category id, and the query and cocktail id travel
        // with it.
        intent.putExtra(CocktailActivity.EXTRA_CID, CocktailActivity.CID_SEARCH);
        intent.putExtra(EXTRA_SEARCH_QUERY, mSearchQuery);
        intent.putExtra(CocktailActivity.EXTRA_RID, rid);
        startActivity(intent);
    }

    private class SearchAdapter extends BaseAdapter {

        private List<Cocktail> mCocktails;

        public SearchAdapter(List<Cocktail> cocktails) {
            mCocktails = cocktails;
        }

        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged for the ListView
         * to redraw.
         */
        public void setCocktails(List<Cocktail> cocktails) {
            mCocktails = cocktails;
        }

        @Override
        public int getCount() {
            return mCocktails.size();
        }

        @Override
        public Cocktail getItem(int i) {
            return mCocktails.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.cocktails_list_item, null);
                ViewHolder holder = new ViewHolder(
                        view.findViewById(R.id.cocktail_iv),
                        view.findViewById(R.id.name_tv),
                        view.findViewById(R.id.description_tv)
                );
                view.setTag(holder);
                view.setOnClickListener(SearchActivity.this);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            // Reassigned on every call so a recycled row's click opens the cocktail it now shows.
            holder.cocktail = getItem(i);
            holder.nameTv.setText(holder.cocktail.getName());
            holder.descriptionTv.setText(holder.cocktail.getDescription());
            File outFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/cocktailer/cocktails/");
            // Matches the names copyImages writes for cocktails, e.g. id 12 gives
            // .../cocktails/12.png_mini.jpg.jpg.
            String uri = String.format("file://%s/%d.png_mini.jpg.jpg", outFolder.toString(), holder.cocktail.getId());
            ImageLoader.getInstance().displayImage(uri, holder.cocktailIv);
            return view;
        }

        private class ViewHolder {

            public final ImageView cocktailIv;
            public final TextView nameTv;
            public final TextView descriptionTv;
            public Cocktail cocktail;

            public ViewHolder(View cocktailIv, View nameTv, View descriptionTv) {
                this.cocktailIv = (ImageView) cocktailIv;
                this.nameTv = (TextView) nameTv;
                this.descriptionTv = (TextView) descriptionTv;
            }
        }
    }
}
