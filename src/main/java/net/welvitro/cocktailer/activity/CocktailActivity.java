/*
 * Shows one cocktail on two swipeable pages, kept in step with two action bar tabs: a description
 * page with the image and similar cocktails, and a how-to page with ingredients, tools and steps.
 * onResume reads the cocktail id and its origin from the intent. When the id differs from the last
 * one loaded, it fetches the cocktail and its similar cocktails on a background task and then
 * installs a PagesAdapter. The options menu shares the cocktail and toggles it in favorites; the
 * star icon is refreshed through invalidateOptionsMenu. Up returns to the screen the origin id
 * names: favorites, search or a category.
 */
package net.welvitro.cocktailer.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.db.model.Ingredient;
import net.welvitro.cocktailer.db.model.Tool;

public class CocktailActivity extends SherlockActivity implements ActionBar.TabListener
{
    /**
     * Origin id: either a category id, or CID_FAVORITES or CID_SEARCH when the screen is opened
     * from those screens; Up navigation branches on it.
     */
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_RID = "rid";
    public static final String EXTRA_CATEGORY_LIST_POS = "category_list_pos";
    public static final String EXTRA_SEARCH_QUERY = "search_query";

    /**
     * Negative origin ids that onOptionsItemSelected maps to the favorites and search screens
     * instead of a category.
     */
    public static final int CID_FAVORITES = -2;
    public static final int CID_SEARCH = -3;

    private static final String TAG = "Cocktailer/" + CocktailActivity.class.getName();

    private int mCid;
    private int mRid;
    /**
     * Written by the background task and read on the UI thread by the pages and the share intent;
     * null until the first load finishes.
     */
    private Cocktail mCocktail;
    private List<Cocktail> mSimilarCocktails;
    private ViewPager mViewPager;
    private Database mDataSource;
    private int mCategoryListPos;
    private String mSearchQuery;
    private ShareActionProvider mShareActionProvider;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build())
                .build();
        ImageLoader.getInstance().init(config);

        setContentView(R.layout.cocktail_activity);
        mDataSource = new Database(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 is more than the 2 pages, so both pages stay built and swiping back does
        // not rebuild the description page's similar list.
        mViewPager.setOffscreenPageLimit(3);
        // Swiping selects the matching tab, and onTabSelected does the reverse, so tabs and pages
        // must share indices: 0 for the description and 1 for the how-to.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i)
            {
                super.onPageSelected(i);

                getSherlock().getActionBar().setSelectedNavigationItem(i);
            }
        });

        getSherlock().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are added in page order, which the index mapping between tabs and pages relies on.
        createTabs();
    }

    private void createTabs()
    {
        ActionBar actionBar = getSherlock().getActionBar();

        ActionBar.Tab descriptionTab = actionBar.newTab();
        descriptionTab.setTabListener(this);
        descriptionTab.setText(R.string.tab_description);
        actionBar.addTab(descriptionTab);

        ActionBar.Tab howToTab = actionBar.newTab();
        howToTab.setTabListener(this);
        howToTab.setText(R.string.tab_howto);
        actionBar.addTab(howToTab);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // All extras are read again on every resume; only a change of cocktail id starts a reload.
        mCid = getIntent().getIntExtra(EXTRA_CID, -1);
        int rid = getIntent().getIntExtra(EXTRA_RID, -1);
        mCategoryListPos = getIntent().getIntExtra(EXTRA_CATEGORY_LIST_POS, 0);
        mSearchQuery = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);

        // On the first resume mRid still holds its default of 0, so any other id counts as a new
        // cocktail.
        final boolean sameCocktail = (rid == mRid);

        if (!sameCocktail)
        {
            mRid = rid;
            // Rebuilds the menu at once so the favorites star reflects the new mRid before the
            // cocktail finishes loading.
            invalidateOptionsMenu();

            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected void onPreExecute()
                {
                    super.onPreExecute();

                    getSherlock().setProgressBarIndeterminateVisibility(true);
                }

                @Override
                protected Void doInBackground(Void... voids)
                {
                    mCocktail = mDataSource.getCocktail(mRid);
                    mSimilarCocktails = mDataSource.getSimilarCocktails(mRid);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid)
                {
                    super.onPostExecute(aVoid);

                    // The adapter is created only after both fields are set, so instantiateItem
                    // can read mCocktail and mSimilarCocktails directly.
                    mViewPager.setAdapter(new PagesAdapter());

                    getSherlock().setProgressBarIndeterminateVisibility(false);

                    // A second menu rebuild, now that mCocktail is set, lets onCreateOptionsMenu
                    // attach the share intent it skipped while the cocktail was null.
                    invalidateOptionsMenu();
                }

            }.execute();

            // report to Flurry
            FlurryAgent.logEvent("Cocktail Started");
        }
        else
        {
            // The menu is still refreshed here so the star picks up favorites changes made on
            // other screens while this one was paused.
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getSherlock().getMenuInflater();
        menuInflater.inflate(R.menu.cocktail, menu);

        // ShareActionProvider
        mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.menu_share).getActionProvider();
        Intent intent = getDefaultShareIntent();
        // Before the first load finishes, the intent is null and the provider gets none; the
        // rebuild in onPostExecute supplies it later.
        if (intent != null)
        {
            mShareActionProvider.setShareIntent(intent);
        }

        return true;
    }

    private Intent getDefaultShareIntent()
    {
        Intent intent;

        // Returns null while no cocktail is loaded, and onCreateOptionsMenu checks for that.
        if (mCocktail == null)
        {
            intent = null;
        }
        else
        {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            // share_title is used as a format string with the cocktail name as its argument; the
            // message body is the fixed share_url string.
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_title), mCocktail.getName()));
            intent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.share_url)));
        }

        return intent;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Queries the database each time the menu is prepared, so the star follows the stored
        // favorites state for mRid.
        final boolean isInFavorites = mDataSource.isInFavorites(mRid);
        menu.findItem(R.id.menu_favorites).setIcon(isInFavorites ? android.R.drawable.star_on : android.R.drawable.star_off);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean opRes = true;

        switch (item.getItemId())
        {
            case android.R.id.home:
                final Intent intent;
                // The Up target depends on the origin: favorites, or search with the query passed
                // back so its results can be shown again. Any other id, including -1 when the
                // extra was missing, goes to the category list.
                if (mCid == CID_FAVORITES)
                {
                    intent = new Intent(this, FavoritesActivity.class);
                    intent.putExtra(CategoryActivity.EXTRA_CID, mCid);
                }
                else if (mCid == CID_SEARCH)
                {
                    intent = new Intent(this, SearchActivity.class);
                    intent.putExtra(EXTRA_SEARCH_QUERY, mSearchQuery);
                }
                else
                {
                    intent = new Intent(this, CategoryActivity.class);
                    intent.putExtra(CategoryActivity.EXTRA_CID, mCid);
                }
                // CLEAR_TOP goes back to an existing instance of the target in the task and closes
                // the screens above it. This includes cocktail screens stacked by tapping similar
                // cocktails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                break;

            case R.id.menu_search:
                final Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);

                break;

            case R.id.menu_favorites:
                // Toggles membership in favorites; the invalidateOptionsMenu call below reruns
                // onPrepareOptionsMenu to swap the star. Only additions are logged to Flurry.
                if (mDataSource.isInFavorites(mRid))
                {
                    // remove from favorites
                    mDataSource.removeFromFavorites(mRid);

                    // show toast
                    Toast.makeText(this, getString(R.string.message_removed_from_favorites), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // add to favorites
                    mDataSource.addToFavorites(mRid);

                    // show toast
                    Toast.makeText(this, getString(R.string.message_added_to_favorites), Toast.LENGTH_SHORT).show();

                    // report to Flurry
                    FlurryAgent.logEvent("Add to favorites");
                }

                invalidateOptionsMenu();

                break;

            default:
                opRes = super.onOptionsItemSelected(item);
        }

        return opRes;
    }

    /********************************************************************************
     * ActionBar.TabListener
     ********************************************************************************/

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        // Tab positions equal page indices, so the tab's position selects its page directly.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        // no op
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        // no op
    }

    private class PagesAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            // Fixed at two to match the two tabs that createTabs adds.
            return 2;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            View view = null;
            if (position == 0)
            {
                // description view
                view = getLayoutInflater().inflate(R.layout.cocktail_description_view, null);

                // set cocktail image
                final File outFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/cocktailer/cocktails/");
                // Same file URI scheme as the list screens, built from the cocktail id.
                final String uri = String.format("file://%s/%d.png_mini.jpg.jpg", outFolder.toString(), mCocktail.getId());
                ImageLoader.getInstance().displayImage(uri, (ImageView) view.findViewById(R.id.cocktail_iv));

                // set name and description
                ((TextView) view.findViewById(R.id.title_tv)).setText(mCocktail.getName());
                ((TextView) view.findViewById(R.id.description_tv)).setText(mCocktail.getDescription());

                // set similar cocktails
                final ViewGroup similarVg = (ViewGroup) view.findViewById(R.id.similar_ll);
                // Empties the container so it holds only the similar cocktails added below.
                similarVg.removeAllViews();

                for (final Cocktail cocktail : mSimilarCocktails)
                {
                    final View similarView = getLayoutInflater().inflate(R.layout.similar_ll, null);

                    // cocktail image
                    final File of = new File(Environment.getExternalStorageDirectory(), "Android/data/cocktailer/cocktails/");
                    // Each similar cocktail's thumbnail URI is built the same way from its own id.
                    final String url = String.format("file://%s/%d.png_mini.jpg.jpg", of.toString(), cocktail.getId());
                    ImageLoader.getInstance().displayImage(url, (ImageView) similarView.findViewById(R.id.similar_iv));

                    // text view
                    ((TextView) similarView.findViewById(R.id.similar_tv)).setText(cocktail.getName());

                    // click listener
                    similarView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            final Intent intent = new Intent(CocktailActivity.this, CocktailActivity.class);
                            // Reuses this screen's mCid and search query, so Up from the similar
                            // cocktail returns to the same origin screen. Each tap pushes a new
                            // CocktailActivity.
                            intent.putExtra(CocktailActivity.EXTRA_CID, mCid);
                            intent.putExtra(CocktailActivity.EXTRA_SEARCH_QUERY, mSearchQuery);
                            intent.putExtra(CocktailActivity.EXTRA_RID, cocktail.getId());
                            startActivity(intent);
                        }
                    });

                    similarVg.addView(similarView);
                }
            }
            else if (position == 1)
            {
                // cocktail howto view
                view = getLayoutInflater().inflate(R.layout.cocktail_ingredients_view, null);

                // set ingredients
                final StringBuilder stringBuilder = new StringBuilder();
                for (final Ingredient ingredient : mCocktail.getIngredients())
                {
                    // Each ingredient becomes one line: a marker glyph, the name, a dash and the
                    // quantity. For example, "Rum" with quantity "50 ml" gives "› Rum — 50 ml". An
                    // empty ingredient list leaves the view blank.
                    stringBuilder.append(String.format("\u203A  %s \u2014 %s\n", ingredient.getName(), ingredient.getQuantity()));
                }

                // set tools
                final StringBuilder toolsStringBuilder = new StringBuilder();
                for (final Tool tool : mCocktail.getTools())
                {
                    // Each tool gets one marker-prefixed line with no quantity.
                    toolsStringBuilder.append(String.format("\u203A  %s\n", tool.getName()));
                }

                ((TextView) view.findViewById(R.id.ingredients_tv)).setText(stringBuilder.toString());
                ((TextView) view.findViewById(R.id.tools_tv)).setText(toolsStringBuilder.toString());

                // set howto
                ((TextView) view.findViewById(R.id.howto_tv)).setText(mCocktail.getHowTo());
            }

            // ViewPager does not attach the page itself, so instantiateItem adds the view and
            // returns it as the page key.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The object is the key returned by instantiateItem, which is the page view itself.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            // This matches because instantiateItem returns each page's view as its own key.
            return view.equals(o);
        }
    }
}
