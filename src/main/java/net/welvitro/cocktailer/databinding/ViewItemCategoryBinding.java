/*
 * Binds one Category and a click handler to a card holding a thumbnail image and a name label.
 * Each setter stores its value, sets a dirty bit under the object lock and requests a rebind.
 * executeBindings later takes and clears those bits and pushes only the affected values into the
 * views. Bit 1 marks the category, bit 2 the handler and bit 4 a full refresh, so mask 5 drives
 * the image and text and mask 6 drives the card's click listener. Instances come from the static
 * inflate and bind factories, which check the root view's layout tag first.
 */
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
import net.welvitro.cocktailer.db.model.Category;
import net.welvitro.cocktailer.ui.adapter.CategoriesAdapter;

public class ViewItemCategoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final CardView cardView;
    /**
     * One listener is kept for the binding's lifetime: it is created on the first pass that has a
     * non-null handler, and later passes only retarget it.
     */
    private OnClickListenerImpl mHandlersOnCategoryClickAndroidViewViewOnClickListener;
    private Category mCategory;
    /**
     * Pending-change bits; zero means the views already match the stored category and handler.
     */
    private long mDirtyFlags;
    private CategoriesAdapter.CategoryClickHandler mHandlers;
    private final TextView nameTv;
    private final ImageView thumbnailIv;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewItemCategoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Starts fully set, but invalidateAll below narrows it to 4, which still reaches both
        // masks in executeBindings.
        this.mDirtyFlags = -1L;
        // Collects the layout's three views by index: 0 the card root, 1 the thumbnail, 2 the name
        // label.
        Object[] bindings =  mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        // The lookup tag is no longer needed once the view is held in a field.
        this.cardView.setTag(null);
        this.thumbnailIv = (ImageView) bindings[1];
        this.thumbnailIv.setTag(null);
        this.nameTv = (TextView) bindings[2];
        this.nameTv.setTag(null);
        setRootTag(root);
        // Schedules the first full pass so the views are filled before any setter runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 4 & 5 and 4 & 6 are both non-zero, so the next pass rewrites the image, the text and
            // the listener.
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
     * Returns false for ids this layout does not declare, such as BR.cocktail, so the caller knows
     * nothing was applied; a value of the wrong type fails at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            case BR.category:
                setCategory((Category) variable);
                break;
            case BR.handlers:
                setHandlers((CategoriesAdapter.CategoryClickHandler) variable);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void setCategory(Category category) {
        this.mCategory = category;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Because the bits are OR-ed, several setter calls made before the scheduled pass runs are
        // merged into a single executeBindings.
        notifyPropertyChanged(BR.category);
        super.requestRebind();
    }

    public Category getCategory() {
        return this.mCategory;
    }

    public void setHandlers(CategoriesAdapter.CategoryClickHandler handlers) {
        this.mHandlers = handlers;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    public CategoriesAdapter.CategoryClickHandler getHandlers() {
        return this.mHandlers;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding observes no fields, so a field change never marks anything dirty.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        String categoryName = null;
        String thumbnailUrl = null;
        OnClickListenerImpl handlersOnCategoryClickAndroidViewViewOnClickListener = null;
        synchronized (this) {
            // Taking and zeroing the bits under the lock means a setter that runs during this pass
            // sets a fresh bit and gets another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Category category = this.mCategory;
        CategoriesAdapter.CategoryClickHandler handlers = this.mHandlers;
        // Example: setCategory alone leaves flags at 1; 1 & 5 = 1, so the name and URL are read,
        // while 1 & 6 = 0 leaves the listener alone. With a null category both stay null and the
        // views below are cleared.
        if (!((dirtyFlags & 5) == 0 || category == null)) {
            categoryName = category.getName();
            thumbnailUrl = category.getThumbnailAssetUrl();
        }
        if (!((dirtyFlags & 6) == 0 || handlers == null)) {
            if (this.mHandlersOnCategoryClickAndroidViewViewOnClickListener == null) {
                OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();
                this.mHandlersOnCategoryClickAndroidViewViewOnClickListener = onClickListenerImpl;
                handlersOnCategoryClickAndroidViewViewOnClickListener = onClickListenerImpl;
            } else {
                handlersOnCategoryClickAndroidViewViewOnClickListener = this.mHandlersOnCategoryClickAndroidViewViewOnClickListener;
            }
            // setValue returns the listener itself, or null for a null handler.
            handlersOnCategoryClickAndroidViewViewOnClickListener = handlersOnCategoryClickAndroidViewViewOnClickListener.setValue(handlers);
        }
        if ((dirtyFlags & 6) != 0) {
            // A null handler leaves the local listener null, so the card's click listener is
            // removed rather than left pointing at an old handler.
            this.cardView.setOnClickListener(handlersOnCategoryClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 5) != 0) {
            CategoriesAdapter.setImageViewResource(this.thumbnailIv, thumbnailUrl);
            TextViewBindingAdapter.setText(this.nameTv, categoryName);
        }
    }

    public static ViewItemCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewItemCategoryBinding) DataBindingUtil.inflate(inflater, R.layout.view_item_category, root, attachToRoot, bindingComponent);
    }

    public static ViewItemCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemCategoryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the view is detached, then passed through bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.view_item_category, null, false), bindingComponent);
    }

    public static ViewItemCategoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemCategoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from another layout, or one with no tag,
        // is rejected.
        if ("layout/view_item_category_0".equals(view.getTag())) {
            return new ViewItemCategoryBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private CategoriesAdapter.CategoryClickHandler value;

        public OnClickListenerImpl setValue(CategoriesAdapter.CategoryClickHandler value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onCategoryClick(view);
        }
    }
}
