/*
 * Shows the cocktails of one category as a list and opens a cocktail's detail screen when a row is
 * tapped. onCreate configures the shared image loader, the action bar and the database helper.
 * onResume reads the category id from the launching intent once, loads that category's cocktails
 * on a background task and puts a CocktailsAdapter on the list. Each row's ViewHolder keeps its
 * bound cocktail, which onClick reads to pass the category id and cocktail id to CocktailActivity.
 */
package net.welvitro.cocktailer.activity;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;

public class CategoryActivity extends SherlockActivity implements View.OnClickListener
{
    /**
     * Intent extra key for the category id that onResume reads; callers set it when they launch
     * this screen.
     */
    public static final String EXTRA_CID = "cid";

    private static final String TAG = "Cocktailer/" + CategoryActivity.class.getName();

    private Database mDataSource;
    /**
     * Category id, -1 until onResume reads it from the intent; this -1 sentinel is what limits the
     * load to one run per instance.
     */
    private int mCid = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call comes
        // first; it enables the spinner shown around the background load.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build())
                .build();
        // This has to run before getView makes any displayImage call; the defaults set above make
        // every image request cache in memory and on disc.
        ImageLoader.getInstance().init(config);

        getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.category_activity);
        mDataSource = new Database(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Loads the list only on this instance's first resume, so returning from a cocktail keeps
        // the existing list. If the intent has no category id, mCid stays -1 and this block runs
        // again on the next resume.
        if (mCid == -1)
        {
            mCid = getIntent().getIntExtra(EXTRA_CID, -1);

            new AsyncTask<Void, Void, List<Cocktail>>()
            {

                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();

                    getSherlock().setProgressBarIndeterminateVisibility(true);
                }

                @Override
                protected List<Cocktail> doInBackground(Void... voids)
                {
                    return mDataSource.getCocktails(mCid);
                }

                @Override
                protected void onPostExecute(List<Cocktail> cocktails)
                {
                    super.onPostExecute(cocktails);

                    ListView lv = ((ListView) findViewById(R.id.cocktails_lv));
                    lv.setAdapter(new CocktailsAdapter(cocktails));

                    getSherlock().setProgressBarIndeterminateVisibility(false);
                }
            }.execute();

            // report to Flurry
            FlurryAgent.logEvent("Categories Started");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getSherlock().getMenuInflater();
        menuInflater.inflate(R.menu.category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean opRes = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                final Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing MainActivity in the task, and
                // finish removes this screen as well, so Up goes back to the main screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                break;

            case R.id.menu_search:
                final Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);

                break;

            case R.id.menu_favorites:
                // start Favorites activity
                final Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
                startActivity(favoritesIntent);

                break;

            default:
                opRes = super.onOptionsItemSelected(item);
        }

        return opRes;
    }

    @Override
    public void onClick(View view)
    {
        // The tag is the ViewHolder set in getView, and its cocktail field is reassigned on every
        // bind, so a recycled row opens the cocktail it currently shows.
        final CocktailsAdapter.ViewHolder holder = (CocktailsAdapter.ViewHolder) view.getTag();
        final int rid = holder.cocktail.getId();

        final Intent intent = new Intent(this, CocktailActivity.class);
        // Passes this screen's category id along so the detail screen's Up action can come back to
        // this category.
        intent.putExtra(CocktailActivity.EXTRA_CID, mCid);
        intent.putExtra(CocktailActivity.EXTRA_RID, rid);
        startActivity(intent);
    }

    private class CocktailsAdapter extends BaseAdapter
    {
        private final List<Cocktail> mCocktails;

        public CocktailsAdapter(List<Cocktail> cocktails)
        {
            this.mCocktails = cocktails;
        }

        @Override
        public int getCount()
        {
            return mCocktails.size();
        }

        @Override
        public Cocktail getItem(int i)
        {
            return mCocktails.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The list position is used as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // Only freshly inflated rows get a ViewHolder and the click listener; recycled rows
            // already carry both from when they were first inflated.
            if (view == null)
            {
                view = getLayoutInflater().inflate(R.layout.cocktails_list_item, null);
                final ViewHolder viewHolder = new ViewHolder(
                        view.findViewById(R.id.cocktail_iv),
                        view.findViewById(R.id.name_tv),
                        view.findViewById(R.id.description_tv));
                view.setTag(viewHolder);
                view.setOnClickListener(CategoryActivity.this);
            }

            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.cocktail = getItem(i);

            viewHolder.nameTv.setText(viewHolder.cocktail.getName());
            viewHolder.descriptionTv.setText(viewHolder.cocktail.getDescription());

            // set cocktail image
            final File outFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/cocktailer/cocktails/");
            // Builds a file URI from the cocktail id inside the cocktails folder under external
            // storage, so the loader reads the thumbnail from a local file. For example, id 12
            // gives a file name that starts with 12, followed by the fixed suffix in the format
            // string.
            final String uri = String.format("file://%s/%d.png_mini.jpg.jpg", outFolder.toString(), viewHolder.cocktail.getId());
            ImageLoader.getInstance().displayImage(uri, viewHolder.cocktailIv);

            return view;
        }

        /**
         * Caches a row's child views so findViewById runs once per inflated row. It also holds the
         * cocktail last bound to that row, which onClick reads.
         */
        private class ViewHolder
        {
            public final ImageView cocktailIv;
            public final TextView nameTv;
            public final TextView descriptionTv;
            public Cocktail cocktail;

            public ViewHolder(View cocktailIv, View nameTv, View descriptionTv)
            {
                this.cocktailIv = (ImageView) cocktailIv;
                this.nameTv = (TextView) nameTv;
                this.descriptionTv = (TextView) descriptionTv;
            }
        }

    }
}
