package net.welvitro.cocktailer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.welvitro.cocktailer.BR;
import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.adapter.CocktailsAdapter;

public class ViewItemCocktailBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final CardView cardView;
    /**
     * Public, unlike the other views, so callers can reach the image view directly through the
     * binding.
     */
    public final ImageView cocktailIv;
    /**
     * Reused listener; the first pass with a handler creates it, and later passes only change its
     * target.
     */
    private OnClickListenerImpl mHandlersOnCocktailClickAndroidViewViewOnClickListener;
    private Cocktail mCocktail;
    /**
     * Dirty bits: 1 cocktail, 2 handlers, 4 full refresh.
     */
    private long mDirtyFlags;
    private CocktailsAdapter.CocktailClickHandler mHandlers;
    private final TextView nameTv;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewItemCocktailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Three views by index: 0 the card root, 1 the image, 2 the name label.
        Object[] bindings =  mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.cocktailIv = (ImageView) bindings[1];
        this.cocktailIv.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.nameTv = (TextView) bindings[2];
        this.nameTv.setTag(null);
        setRootTag(root);
        // Sets only the refresh bit, so the first pass fills the image, the text and the listener.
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
            // True from any setter or invalidateAll until executeBindings zeroes the bits.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts only BR.cocktail and BR.handlers; any other id, BR.category included, returns false
     * and leaves the binding untouched.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            case BR.cocktail:
                setCocktail((Cocktail) variable);
                break;
            case BR.handlers:
                setHandlers((CocktailsAdapter.CocktailClickHandler) variable);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void setCocktail(Cocktail cocktail) {
        this.mCocktail = cocktail;
        // The value is already stored; setting the bit under the lock is what makes the next
        // executeBindings pick it up.
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.cocktail);
        super.requestRebind();
    }

    public Cocktail getCocktail() {
        return this.mCocktail;
    }

    public void setHandlers(CocktailsAdapter.CocktailClickHandler handlers) {
        this.mHandlers = handlers;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    public CocktailsAdapter.CocktailClickHandler getHandlers() {
        return this.mHandlers;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        String cocktailName = null;
        String thumbnailUrl = null;
        OnClickListenerImpl handlersOnCocktailClickAndroidViewViewOnClickListener = null;
        synchronized (this) {
            // The snapshot and reset happen together under the lock, so a concurrent setter's bit
            // is kept for the following pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Cocktail cocktail = this.mCocktail;
        CocktailsAdapter.CocktailClickHandler handlers = this.mHandlers;
        // Example: setHandlers alone gives flags 2; 2 & 5 = 0, so the image and text are not
        // touched, and 2 & 6 = 2, so only the listener is rebound.
        if (!((dirtyFlags & 5) == 0 || cocktail == null)) {
            thumbnailUrl = cocktail.getThumbnailAssetUrl();
            cocktailName = cocktail.getName();
        }
        if (!((dirtyFlags & 6) == 0 || handlers == null)) {
            // Created lazily so repeated rebinds reuse one object.
            if (this.mHandlersOnCocktailClickAndroidViewViewOnClickListener == null) {
                OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();
                this.mHandlersOnCocktailClickAndroidViewViewOnClickListener = onClickListenerImpl;
                handlersOnCocktailClickAndroidViewViewOnClickListener = onClickListenerImpl;
            } else {
                handlersOnCocktailClickAndroidViewViewOnClickListener = this.mHandlersOnCocktailClickAndroidViewViewOnClickListener;
            }
            // A null handler makes setValue return null, and the listener is then cleared below.
            handlersOnCocktailClickAndroidViewViewOnClickListener = handlersOnCocktailClickAndroidViewViewOnClickListener.setValue(handlers);
        }
        if ((dirtyFlags & 5) != 0) {
            // Runs even when the cocktail is null, passing null URL and name so stale content from
            // a recycled view is overwritten.
            CocktailsAdapter.setImageViewResource(this.cocktailIv, thumbnailUrl);
            TextViewBindingAdapter.setText(this.nameTv, cocktailName);
        }
        if ((dirtyFlags & 6) != 0) {
            // Installs the shared listener, or null to remove clicks when no handler is set.
            this.cardView.setOnClickListener(handlersOnCocktailClickAndroidViewViewOnClickListener);
        }
    }

    public static ViewItemCocktailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemCocktailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewItemCocktailBinding) DataBindingUtil.inflate(inflater, R.layout.view_item_cocktail, root, attachToRoot, bindingComponent);
    }

    public static ViewItemCocktailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemCocktailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and routes the view through bind, so the tag check still
        // applies.
        return bind(inflater.inflate(R.layout.view_item_cocktail, null, false), bindingComponent);
    }

    public static ViewItemCocktailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemCocktailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; anything else throws with the tag it
        // found.
        if ("layout/view_item_cocktail_0".equals(view.getTag())) {
            return new ViewItemCocktailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * Forwards card clicks to whichever handler setValue last stored.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private CocktailsAdapter.CocktailClickHandler value;

        public OnClickListenerImpl setValue(CocktailsAdapter.CocktailClickHandler value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onCocktailClick(view);
        }
    }
}
