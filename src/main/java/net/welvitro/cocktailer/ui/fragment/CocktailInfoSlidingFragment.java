/*
 * Loads one cocktail by id on a background thread after views are bound. It then renders the name,
 * image and bulleted ingredient, tool and step lists on the UI thread, and sets the action bar
 * title to the cocktail name. Unlike CocktailFragment, it leaves the action bar visible and
 * declares no options menu of its own. Its favorite handlers rewrite the JSON id array in
 * Favorites_ but do not change any menu items.
 */
package net.welvitro.cocktailer.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;

@EFragment(R.layout.fragment_sliding_cocktail)
public class CocktailInfoSlidingFragment extends Fragment {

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

    private Cocktail cocktail;

    private OnFragmentInteractionListener onFragmentInteractionListener;

    /**
     * If the stored string does not parse, an empty array is returned, so add and remove still
     * work and overwrite the bad value.
     */
    private JSONArray getFavorites() {
        JSONArray jsonArray;
        try {
            String favoritesStr = favorites.favorites().get();
            jsonArray = new JSONArray(favoritesStr);
        } catch (JSONException e) {
            Logging.e(TAG, "Failed to load the favorites: " + e.toString());
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    @AfterViews
    protected void initUi() {
        loadCocktail();
    }

    @Background
    protected void loadCocktail() {
        // The load runs off the UI thread; all view updates happen in onCocktailLoaded.
        cocktail = database.getCocktail(cocktailId);
        onCocktailLoaded(cocktail);
    }

    @UiThread
    protected void onCocktailLoaded(Cocktail cocktail) {
        ImageLoader.getInstance().displayImage(cocktail.getThumbnailAssetUrl(), imageIv);
        nameTv.setText(cocktail.getName());
        // Replaces the app-name title set in onAttach with the cocktail name.
        getActionBar().setTitle(cocktail.getName());

        // Lines are a bullet, the name, a space and the quantity, joined by newlines with none
        // after the last.
        StringBuilder ingredientsStringBuilder = new StringBuilder();
        for (int i = 0; i < cocktail.getIngredients().size(); i++) {
            Ingredient ingredient = cocktail.getIngredients().get(i);
            ingredientsStringBuilder.append("\u2022 ").append(ingredient.getName()).append(" ").append(ingredient.getQuantity());
            if (i != cocktail.getIngredients().size() - 1) {
                ingredientsStringBuilder.append("\n");
            }
        }
        ingredientsTv.setText(ingredientsStringBuilder.toString());

        StringBuilder toolsStringBuilder = new StringBuilder();
        for (int i = 0; i < cocktail.getTools().size(); i++) {
            Tool tool = cocktail.getTools().get(i);
            toolsStringBuilder.append("\u2022 ").append(tool.getName());
            if (i != cocktail.getTools().size() - 1) {
                toolsStringBuilder.append("\n");
            }
        }
        toolsTv.setText(toolsStringBuilder.toString());

        // Each how-to line becomes one bullet; an empty text gives a single empty bullet because
        // the split returns one empty element.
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
        // The id goes on the end of the array and the full array string is stored again.
        jsonArray.put(cocktailId);
        favorites.favorites().put(jsonArray.toString());
    }

    @OptionsItem(R.id.remove_from_favorites)
    protected void onRemoveFromFavoritesClick() {
        JSONArray jsonArray = getFavorites();
        JSONArray newJsonArray = new JSONArray();
        // Keeps every entry other than cocktailId, so repeated copies of the id all go. Entries
        // that fail to read are logged and dropped from the stored array.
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
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
            ActionBar actionBar = getActionBar();
            // A host that is not an ActionBarActivity also fails here and gets the listener
            // message.
            actionBar.setTitle(R.string.app_name);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        onFragmentInteractionListener = null;
    }

    private ActionBar getActionBar() {
        // Called from onAttach and the UI-thread render, both of which need an attached
        // ActionBarActivity host.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
