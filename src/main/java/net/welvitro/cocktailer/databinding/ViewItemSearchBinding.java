/*
 * Binds a Cocktail's name to a single text view for a search result row. setCocktail stores the
 * cocktail, sets dirty bit 1 and requests a rebind, and executeBindings writes the name whenever
 * bit 1 or the refresh bit 4 is pending. A handler can be passed in through setVariable or
 * setHandlers, but it is never stored, so bit 2 is never set and no click listener is bound.
 * Factories inflate the layout or wrap an existing view whose tag matches.
 */
package net.welvitro.cocktailer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.welvitro.cocktailer.BR;
import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.adapter.CocktailsAdapter;

public class ViewItemSearchBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private Cocktail mCocktail;
    /**
     * Only bits 1 (cocktail) and 4 (full refresh) are ever set here.
     */
    private long mDirtyFlags;
    private final TextView nameTv;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewItemSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // One view is mapped, and the name label is the root.
        Object[] bindings =  mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.nameTv = (TextView) bindings[0];
        this.nameTv.setTag(null);
        setRootTag(root);
        // Refresh bit 4 makes the first pass write the name, or null text if no cocktail is set
        // yet.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns true for BR.handlers even though nothing is stored, so a caller setting handlers
     * generically sees no error; unknown ids return false.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.cocktail:
                setCocktail((Cocktail) variable);
                return true;
            case BR.handlers:
                // The layout declares handlers but never uses them.
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts the handler type for call compatibility but discards it.
     */
    public void setHandlers(CocktailsAdapter.CocktailClickHandler handlers) {
    }

    public CocktailsAdapter.CocktailClickHandler getHandlers() {
        // Always null, whatever was passed to setHandlers.
        return null;
    }

    public void setCocktail(Cocktail cocktail) {
        this.mCocktail = cocktail;
        synchronized (this) {
            // Bit 1 is the only change this binding reacts to besides a full refresh.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.cocktail);
        super.requestRebind();
    }

    public Cocktail getCocktail() {
        return this.mCocktail;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        String cocktailName = null;
        synchronized (this) {
            // The bits are taken and cleared under the lock, so a cocktail set during this pass
            // triggers another one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Cocktail cocktail = this.mCocktail;
        // Example: setCocktail gives flags 1, and 1 & 5 = 1, so the name is read; a null cocktail
        // leaves the name null and clears the label.
        if (!((dirtyFlags & 5) == 0 || cocktail == null)) {
            cocktailName = cocktail.getName();
        }
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.nameTv, cocktailName);
        }
    }

    public static ViewItemSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewItemSearchBinding) DataBindingUtil.inflate(inflater, R.layout.view_item_search, root, attachToRoot, bindingComponent);
    }

    public static ViewItemSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemSearchBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached and checks the tag through bind.
        return bind(inflater.inflate(R.layout.view_item_search, null, false), bindingComponent);
    }

    public static ViewItemSearchBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for the search row layout is wrapped; any other tag throws with the
        // value found.
        if ("layout/view_item_search_0".equals(view.getTag())) {
            return new ViewItemSearchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
