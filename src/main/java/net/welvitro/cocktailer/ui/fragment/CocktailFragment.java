/*
 * Shows one cocktail's details and lets the user add or remove it from favorites. Once views are
 * bound, the action bar is hidden and the cocktail is loaded by id on a background thread, then
 * rendered on the UI thread as bulleted ingredient, tool and step lists. Favorites are kept in
 * Favorites_ as a JSON array string of ids, which is parsed again on each read. Adding or removing
 * writes the whole array back and swaps which of the two menu items is visible, and the menu shows
 * remove instead of add when the id is already stored.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.Database;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.db.model.Ingredient;
import net.welvitro.cocktailer.db.model.Tool;
import net.welvitro.cocktailer.prefs.Favorites_;
import net.welvitro.cocktailer.util.Logging;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragments, containing cocktail info.
 */
@EFragment(R.layout.fragment_cocktail_2)
@OptionsMenu(R.menu.cocktail)
public class CocktailFragment extends Fragment {

    private static final String TAG = Logging.getTag(CocktailFragment.class);

    @FragmentArg
    protected long cocktailId;

    @ViewById(R.id.name_tv)
    protected TextView nameTv;

    @ViewById(R.id.image_iv)
    protected ImageView imageIv;

    @ViewById(R.id.tools_tv)
    protected TextView toolsTv;

    @ViewById(R.id.ingredients_tv)
    protected TextView ingredientsTv;

    @ViewById(R.id.howto_tv)
    protected  TextView howToTv;

    @Bean
    protected Database database;

    @Pref
    protected Favorites_ favorites;

    @OptionsMenuItem(R.id.action_search)
    protected MenuItem searchCocktailsMenuItem;

    @OptionsMenuItem(R.id.add_to_favorites)
    protected MenuItem addToFavoritesMenuItem;

    @OptionsMenuItem(R.id.remove_from_favorites)
    protected MenuItem removeFromFavoritesMenuItem;

    private Cocktail cocktail;

    private OnFragmentInteractionListener onFragmentInteractionListener;

    @AfterViews
    protected void initUi() {
        getActionBar().hide();
        loadCocktail();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides the search action on this screen; the null check covers a menu with no such item.
        if (searchCocktailsMenuItem != null) {
            searchCocktailsMenuItem.setVisible(false);
        }

        // Visibility changes only on a match, so for a cocktail that is not a favorite the items
        // keep the state set in the menu resource. An entry that is not a number is logged and
        // skipped, and the scan goes on.
        JSONArray jsonArray = getFavorites();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                long id = jsonArray.getLong(i);
                if (id == cocktailId) {
                    addToFavoritesMenuItem.setVisible(false);
                    removeFromFavoritesMenuItem.setVisible(true);
                }
            } catch (JSONException e) {
                Logging.e(TAG, "Failed to get id: " + e.toString());
            }
        }
    }

    private JSONArray getFavorites() {
        JSONArray jsonArray;
        try {
            // If the stored string does not parse, an empty array is returned instead. The next
            // add or remove then overwrites the bad value.
            String favoritesStr = favorites.favorites().get();
            jsonArray = new JSONArray(favoritesStr);
        } catch (JSONException e) {
            Logging.e(TAG, "Failed to load the favorites: " + e.toString());
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    @Background
    protected void loadCocktail() {
        // Kept in the field as well as passed on, because views may only be touched on the UI
        // thread.
        cocktail = database.getCocktail(cocktailId);
        onCocktailLoaded(cocktail);
    }

    @UiThread
    protected void onCocktailLoaded(Cocktail cocktail) {
        ImageLoader.getInstance().displayImage(cocktail.getThumbnailAssetUrl(), imageIv);
        nameTv.setText(cocktail.getName());
        getActionBar().setTitle(cocktail.getName());

        // Each line is a bullet, the name, a space and the quantity, with newlines only between
        // lines. For example, (Rum, 50 ml) and (Lime, 1) give "• Rum 50 ml", a newline, then "•
        // Lime 1".
        StringBuilder ingredientsStringBuilder = new StringBuilder();
        for (int i = 0; i < cocktail.getIngredients().size(); i++) {
            Ingredient ingredient = cocktail.getIngredients().get(i);
            ingredientsStringBuilder.append("\u2022 ").append(ingredient.getName()).append(" ").append(ingredient.getQuantity());
            if (i != cocktail.getIngredients().size() - 1) {
                ingredientsStringBuilder.append("\n");
            }
        }
        ingredientsTv.setText(ingredientsStringBuilder.toString());

        // Same layout as the ingredients but name only; an empty tool list leaves the text empty.
        StringBuilder toolsStringBuilder = new StringBuilder();
        for (int i = 0; i < cocktail.getTools().size(); i++) {
            Tool tool = cocktail.getTools().get(i);
            toolsStringBuilder.append("\u2022 ").append(tool.getName());
            if (i != cocktail.getTools().size() - 1) {
                toolsStringBuilder.append("\n");
            }
        }
        toolsTv.setText(toolsStringBuilder.toString());

        // Steps come from splitting the how-to text at newlines, so "Shake\nStrain" becomes "•
        // Shake\n• Strain". An empty how-to splits into one empty element, which shows as a lone
        // bullet.
        String[] howto = cocktail.getHowTo().split("\n");
        StringBuilder howToStringBuilder = new StringBuilder();
        for (int i = 0; i < howto.length; i++) {
            howToStringBuilder.append("\u2022 ").append(howto[i]);
            if (i != howto.length - 1) {
                howToStringBuilder.append("\n");
            }
        }
        howToTv.setText(howToStringBuilder.toString());
    }

    @OptionsItem(R.id.add_to_favorites)
    protected void onAddToFavoritesClick() {
        JSONArray jsonArray = getFavorites();
        // Appends the id and rewrites the whole array, so "[3,7]" plus 9 is stored as "[3,7,9]".
        jsonArray.put(cocktailId);
        favorites.favorites().put(jsonArray.toString());

        addToFavoritesMenuItem.setVisible(false);
        removeFromFavoritesMenuItem.setVisible(true);
    }

    @OptionsItem(R.id.remove_from_favorites)
    protected void onRemoveFromFavoritesClick() {
        JSONArray jsonArray = getFavorites();
        JSONArray newJsonArray = new JSONArray();
        // Copies every entry except those equal to cocktailId, so every copy of the id is dropped,
        // and "[3,9,7,9]" without 9 becomes "[3,7]". Entries that fail to read are logged and left
        // out.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                long id = jsonArray.getLong(i);
                if (id != cocktailId) {
                    newJsonArray.put(id);
                }
            } catch (JSONException e) {
                Logging.e(TAG, "Failed to get id: " + e.toString());
            }
        }
        favorites.favorites().put(newJsonArray.toString());

        // The items are swapped back so that only add is offered again.
        addToFavoritesMenuItem.setVisible(true);
        removeFromFavoritesMenuItem.setVisible(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
            ActionBar actionBar = getActionBar();
            // This app-name title is replaced by the cocktail name once loading finishes.
            actionBar.setTitle(R.string.app_name);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    private ActionBar getActionBar() {
        // The host must be an ActionBarActivity, and both initUi and onCocktailLoaded depend on
        // this cast.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
