/*
 * Binds an ingredient name string and a click handler to a single checkbox that is also the
 * layout's root. The setters OR a bit into the dirty flags and request a rebind. executeBindings
 * takes and clears the flags and then updates the checkbox. The checkbox text follows mask 5
 * (ingredient or full refresh) and its click listener follows mask 6 (handler or full refresh).
 * Static factories inflate the layout or bind an existing view after checking its layout tag.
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
import android.widget.CheckBox;

import net.welvitro.cocktailer.BR;
import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.ui.adapter.IngredientsAdapter;

public class ViewItemIngredientBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root view itself: index 0 is the only view mapped.
     */
    public final CheckBox ingredientCb;
    /**
     * Kept across rebinds; created when a non-null handler first arrives and retargeted
     * afterwards.
     */
    private OnClickListenerImpl mHandlersOnIngredientClickAndroidViewViewOnClickListener;
    private long mDirtyFlags;
    private IngredientsAdapter.IngredientClickHandler mHandlers;
    /**
     * Plain label text, not a model object, so no getter call is needed when binding it.
     */
    private String mIngredient;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewItemIngredientBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // One view is mapped, and the checkbox is both root and content.
        Object[] bindings =  mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.ingredientCb = (CheckBox) bindings[0];
        this.ingredientCb.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Refresh bit 4 falls within both masks 5 and 6, so a full pass rewrites the text and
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
     * Dispatches BR.handlers and BR.ingredient; any other id returns false, and a value of the
     * wrong type fails at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        switch (variableId) {
            case BR.handlers:
                setHandlers((IngredientsAdapter.IngredientClickHandler) variable);
                break;
            case BR.ingredient:
                setIngredient((String) variable);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public void setIngredient(String ingredient) {
        this.mIngredient = ingredient;
        synchronized (this) {
            // Bit 1 alone later passes mask 5 but not mask 6, so only the checkbox text is
            // refreshed.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.ingredient);
        super.requestRebind();
    }

    public String getIngredient() {
        return this.mIngredient;
    }

    public void setHandlers(IngredientsAdapter.IngredientClickHandler handlers) {
        this.mHandlers = handlers;
        synchronized (this) {
            // Bit 2 alone passes mask 6 but not mask 5, so the text is left as is.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    public IngredientsAdapter.IngredientClickHandler getHandlers() {
        return this.mHandlers;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so nothing here can mark the binding dirty.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        OnClickListenerImpl handlersOnIngredientClickAndroidViewViewOnClickListener = null;
        synchronized (this) {
            // Reading and zeroing under one lock keeps a setter that races with this pass from
            // losing its bit.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read on every pass but applied only when mask 5 matches; a null ingredient is passed
        // through as null text.
        String ingredient = this.mIngredient;
        IngredientsAdapter.IngredientClickHandler handlers = this.mHandlers;
        // Example: flags 6 (handler set, refresh pending) gives 6 & 6 = 6, so the listener is
        // prepared; with a null handler it stays null.
        if (!((dirtyFlags & 6) == 0 || handlers == null)) {
            if (this.mHandlersOnIngredientClickAndroidViewViewOnClickListener == null) {
                OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();
                this.mHandlersOnIngredientClickAndroidViewViewOnClickListener = onClickListenerImpl;
                handlersOnIngredientClickAndroidViewViewOnClickListener = onClickListenerImpl;
            } else {
                handlersOnIngredientClickAndroidViewViewOnClickListener = this.mHandlersOnIngredientClickAndroidViewViewOnClickListener;
            }
            // null comes back for a null handler, which clears the checkbox listener below.
            handlersOnIngredientClickAndroidViewViewOnClickListener = handlersOnIngredientClickAndroidViewViewOnClickListener.setValue(handlers);
        }
        if ((dirtyFlags & 6) != 0) {
            this.ingredientCb.setOnClickListener(handlersOnIngredientClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 5) != 0) {
            // CheckBox is a TextView, so the plain text adapter sets its label.
            TextViewBindingAdapter.setText(this.ingredientCb, ingredient);
        }
    }

    public static ViewItemIngredientBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemIngredientBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewItemIngredientBinding) DataBindingUtil.inflate(inflater, R.layout.view_item_ingredient, root, attachToRoot, bindingComponent);
    }

    public static ViewItemIngredientBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemIngredientBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Detached inflation followed by the same tag check that bind applies.
        return bind(inflater.inflate(R.layout.view_item_ingredient, null, false), bindingComponent);
    }

    public static ViewItemIngredientBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemIngredientBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root carrying any other layout's tag, or no tag, is refused with a RuntimeException
        // naming that tag.
        if ("layout/view_item_ingredient_0".equals(view.getTag())) {
            return new ViewItemIngredientBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * Forwards checkbox clicks to the handler most recently given to setValue.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private IngredientsAdapter.IngredientClickHandler value;

        public OnClickListenerImpl setValue(IngredientsAdapter.IngredientClickHandler value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onIngredientClick(view);
        }
    }
}
