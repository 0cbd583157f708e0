package android.databinding;

import android.view.View;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.databinding.ViewItemCategoryBinding;
import net.welvitro.cocktailer.databinding.ViewItemCocktailBinding;
import net.welvitro.cocktailer.databinding.ViewItemIngredientBinding;
import net.welvitro.cocktailer.databinding.ViewItemSearchBinding;

/**
 * What the data binding compiler would have generated for the app's four binding classes and BR:
 * DataBindingUtil creates it to map layouts to bindings. The library AAR lacks it.
 */
class DataBinderMapper {

    /**
     * The manifest's minSdkVersion: ViewDataBinding reads it.
     */
    static final int TARGET_MIN_SDK = 14;

    private static final String[] BR_NAMES = {"_all", "category", "cocktail", "handlers", "ingredient"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.view_item_category:
                return ViewItemCategoryBinding.bind(view, bindingComponent);
            case R.layout.view_item_cocktail:
                return ViewItemCocktailBinding.bind(view, bindingComponent);
            case R.layout.view_item_ingredient:
                return ViewItemIngredientBinding.bind(view, bindingComponent);
            case R.layout.view_item_search:
                return ViewItemSearchBinding.bind(view, bindingComponent);
            default:
                return null;
        }
    }

    /**
     * No layout of the app has a merge root, so none binds several views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/view_item_category_0":
                return R.layout.view_item_category;
            case "layout/view_item_cocktail_0":
                return R.layout.view_item_cocktail;
            case "layout/view_item_ingredient_0":
                return R.layout.view_item_ingredient;
            case "layout/view_item_search_0":
                return R.layout.view_item_search;
            default:
                return 0;
        }
    }

    String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
