/*
 * Shows the app's start screen: a grid of drink categories with a picture and a count on each
 * cell, plus menu entries for search and favorites. On each start, onCreate copies bundled image
 * and database assets to storage if they are missing, builds a Database, and loads categories on a
 * background AsyncTask that fills the grid. Cells load their pictures from the copied files by
 * file URI through the shared ImageLoader. A tapped cell reaches onClick, which reads the category
 * from the cell's holder and opens CategoryActivity. A SharedPreferences launch counter decides
 * whether to show a one-time rating prompt.
 */
package net.welvitro.cocktailer.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Category;

/**
 * The activity itself is the click listener for every category cell; the adapter attaches it once
 * per inflated cell.
 */
public class MainActivity extends SherlockActivity implements View.OnClickListener {

    private static final String TAG = "Cocktailer/" + MainActivity.class.getName();
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    /**
     * Built only after copyDb has run; the background task reads the categories through it.
     */
    private Database mDataSource;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; this one lets the task below
        // show and hide the indeterminate progress spinner.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.main_activity);
        // Category cells load their pictures through this shared loader, which caches them in
        // memory and on disc.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build())
                .build());
        // Images must be on external storage before the grid is drawn, because getView loads them
        // by file URI, not from assets.
        copyImages("categories", "%d.png", 28);
        copyImages("cocktails", "%d.png_mini.jpg.jpg", 1168);
        // The database file has to be in place before Database is created below, because that is
        // what it will read the categories from.
        copyDb();
        mDataSource = new Database(this);
        new AsyncTask<Void, Void, List<Category>>() {
    
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground starts, so the spinner is visible
                // while categories load.
                getSherlock().setProgressBarIndeterminateVisibility(true);
            }
            
            @Override
            protected List<Category> doInBackground(Void... voids) {
                // After a failed copy, reading would make SQLiteOpenHelper create an empty
                // cocktails.db, which the next start would take for the copy.
                return mDataSource.checkIfDatabaseExists() ? mDataSource.getCategories() : new ArrayList<Category>();
            }
            
            @Override
            protected void onPostExecute(List<Category> categories) {
                super.onPostExecute(categories);
                GridView gv = (GridView) findViewById(R.id.categories_gv);
                // onPostExecute runs on the UI thread, so the adapter can be set here; an empty
                // list leaves the grid empty.
                gv.setAdapter(new CategoriesAdapter(categories));
                getSherlock().setProgressBarIndeterminateVisibility(false);
            }
        }.execute();
        // Called right after the task starts, so the prompt does not wait for the categories to
        // load.
        askForRate();
    }
    
    /**
     * Shows the rating prompt at most once, on the second launch: launch one finds 0 and stores 1;
     * launch two finds 1, shows the dialog and stores rated = true; after that nothing runs.
     */
    private void askForRate() {
        SharedPreferences prefs = getSharedPreferences("cocktailer", MODE_PRIVATE);
        boolean rated = prefs.getBoolean("rated", false);
        int launches = prefs.getInt("launches", 0);
        if (!rated) {
            SharedPreferences.Editor editor = prefs.edit();
            if (launches > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.message_rate_me);
                builder.setPositiveButton(R.string.btn_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=net.welvitro.cocktailer"));
                        // If no app can handle the market: URI, the exception is caught and the
                        // tap does nothing.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
                builder.setNegativeButton(R.string.btn_no, null);
                builder.show();
                // Written when the dialog is shown, not when a button is pressed, so dismissing it
                // or choosing No also stops future prompts.
                editor.putBoolean("rated", true);
            }
            editor.putInt("launches", launches+1);
            editor.commit();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, FLURRY_API_KEY);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returns true for the two entries handled here and leaves any other item to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_search:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                result = true;
                break;
            case R.id.menu_favorites:
                Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
                startActivity(favoritesIntent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    private class CategoriesAdapter extends BaseAdapter {
    
        private final List<Category> mCategories;
        
        public CategoriesAdapter(List<Category> categories) {
            mCategories = categories;
        }
        
        @Override
        public int getCount() {
            return mCategories.size();
        }
    
        @Override
        public Category getItem(int i) {
            return mCategories.get(i);
        }
    
        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since categories are kept in list order.
            return i;
        }
    
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view = convertView;
            // A cell is inflated only when no recycled view is offered, so the holder and click
            // listener are attached once per view.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.categories_list_item, null);
                ViewHolder holder = new ViewHolder(
                        view.findViewById(R.id.category_iv),
                        view.findViewById(R.id.category_tv));
                view.setTag(holder);
                view.setOnClickListener(MainActivity.this);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            // Set on every call, so a recycled cell's click opens the category it now shows, not
            // the one it was made for.
            holder.category = getItem(i);
            File outFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/cocktailer/categories/");
            String uri = String.format("file://%s/%d.png", outFolder.toString(), holder.category.getId());
            ImageLoader.getInstance().displayImage(uri, holder.imageView);
            holder.textView.setText(String.format("%s\n%d", holder.category.getName(), holder.category.getCount()));
            return view;
        }
    
        private class ViewHolder {
        
            public final ImageView imageView;
            public final TextView textView;
            public Category category;
            
            public ViewHolder(View imageView, View textView) {
                this.imageView = (ImageView) imageView;
                this.textView = (TextView) textView;
            }
        }
    }
    
    private void copyImages(String folder, String fileMask, int count) {
        File outFolder = new File(Environment.getExternalStorageDirectory(),
                String.format("Android/data/cocktailer/%s/", folder));
        // The whole copy is skipped once the folder exists, so it runs on first start and files
        // are not checked one by one afterwards.
        if (!outFolder.exists()) {
            outFolder.mkdirs();
            for (int i=1; i<=count; i++) {
                try {
                    InputStream is = getAssets().open(
                            String.format("%s/%s", folder, String.format(fileMask, i)));
                    File out = new File(outFolder, String.format(fileMask, i));
                    OutputStream os = new FileOutputStream(out);
                    byte[] buff = new byte[1024];
                    int chunk;
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((chunk = is.read(buff)) > 0) {
                        os.write(buff, 0, chunk);
                    }
                    os.flush();
                    os.close();
                    is.close();
                } catch (IOException e) {
                    // A failure on one file is logged and the loop goes on with the next number.
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Copies the bundled database only when no cocktails.db exists at the app's database path; a
     * failed copy is logged and startup continues.
     */
    private void copyDb() {
        File file = getDatabasePath("cocktails.db");
        if (!file.exists()) {
            try {
                new Database(this).copyDatabaseFromAssets();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The holder was set as the cell's tag in getView, so its category is the one shown in the
        // tapped cell.
        int cid = ((CategoriesAdapter.ViewHolder)view.getTag()).category.getId();
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra(CategoryActivity.EXTRA_CID, cid);
        startActivity(intent);
    }
}
