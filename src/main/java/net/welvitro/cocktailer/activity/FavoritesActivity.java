/*
 * Lists the user's favorite cocktails and opens the detail screen for a tapped row. Every resume
 * reloads the favorites from the database on a background task, so entries removed on the detail
 * screen are gone on return. An empty result shows a message and closes the screen. Rows are bound
 * through FavoritesAdapter, whose ViewHolder keeps the cocktail that onClick sends to
 * CocktailActivity with the favorites origin id.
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
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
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

public class FavoritesActivity extends SherlockActivity implements View.OnClickListener
{
    private static final String TAG = "Cocktailer/" + FavoritesActivity.class.getName();

    private Database mDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because window features can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build())
                .build();
        // Configures the shared loader before getView makes any displayImage call; by default,
        // images are cached in memory and on disc.
        ImageLoader.getInstance().init(config);

        setContentView(R.layout.favorites_activity);
        mDataSource = new Database(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume rather than once, so the list reflects favorites added or removed
        // on other screens.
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
                return mDataSource.getFavorites();
            }

            @Override
            protected void onPostExecute(List<Cocktail> cocktails)
            {
                super.onPostExecute(cocktails);

                // With no favorites there is nothing to list, so the screen shows the toast and
                // closes.
                if (cocktails.size() == 0)
                {
                    final Toast toast = Toast.makeText(FavoritesActivity.this, getString(R.string.message_no_favorites), Toast.LENGTH_LONG);
                    toast.show();

                    finish();
                }
                else
                {
                    final ListView lv = (ListView) findViewById(R.id.favorites_lv);
                    // A new adapter on each resume replaces the old list as a whole.
                    lv.setAdapter(new FavoritesAdapter(cocktails));

                    getSherlock().setProgressBarIndeterminateVisibility(false);
                }
            }
        }.execute();

        // report to Flurry
        FlurryAgent.logEvent("Favorites Started");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean opRes = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                final Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP closes the screens above an existing MainActivity in the task, and
                // finish removes this one too.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                break;

            default:
                opRes = super.onOptionsItemSelected(item);
        }

        return opRes;
    }

    @Override
    public void onClick(View view)
    {
        // The tag is the ViewHolder from getView, and its cocktail is reassigned on every bind, so
        // a recycled row opens the cocktail it shows.
        final FavoritesAdapter.ViewHolder holder = (FavoritesAdapter.ViewHolder) view.getTag();
        final int rid = holder.cocktail.getId();

        final Intent intent = new Intent(this, CocktailActivity.class);
        // CID_FAVORITES tells the detail screen to send Up back here rather than to a category.
        intent.putExtra(CocktailActivity.EXTRA_CID, CocktailActivity.CID_FAVORITES);
        intent.putExtra(CocktailActivity.EXTRA_RID, rid);
        startActivity(intent);
    }

    private class FavoritesAdapter extends BaseAdapter
    {
        private final List<Cocktail> mCocktails;

        public FavoritesAdapter(List<Cocktail> cocktails)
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
            // Only new rows get a holder and this activity as their click listener; recycled rows
            // keep both.
            if (view == null)
            {
                view = getLayoutInflater().inflate(R.layout.cocktails_list_item, null);
                final ViewHolder viewHolder = new ViewHolder(
                        view.findViewById(R.id.cocktail_iv),
                        view.findViewById(R.id.name_tv),
                        view.findViewById(R.id.description_tv));
                view.setTag(viewHolder);
                view.setOnClickListener(FavoritesActivity.this);
            }

            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.cocktail = getItem(i);

            viewHolder.nameTv.setText(viewHolder.cocktail.getName());
            viewHolder.descriptionTv.setText(viewHolder.cocktail.getDescription());

            // set cocktail image
            final File outFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/cocktailer/cocktails/");
            // File URI in the external storage cocktails folder, named from the cocktail id, built
            // the same way as on the other screens.
            final String uri = String.format("file://%s/%d.png_mini.jpg.jpg", outFolder.toString(), viewHolder.cocktail.getId());
            ImageLoader.getInstance().displayImage(uri, viewHolder.cocktailIv);

            return view;
        }

        /**
         * Caches one row's child views and the cocktail last bound to it, which onClick reads.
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
