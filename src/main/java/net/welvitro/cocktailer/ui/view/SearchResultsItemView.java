/*
 * Result row showing a cocktail's thumbnail and name. bind fills both views, so they must already
 * be set from the layout.
 */
package net.welvitro.cocktailer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.adapter.AbstactAdapter;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_search_results_item)
public class SearchResultsItemView extends FrameLayout implements AbstactAdapter.ItemView<Cocktail> {

    @ViewById(R.id.thumb_iv)
    protected ImageView thumbIv;

    @ViewById(R.id.name_tv)
    protected TextView nameTv;

    /**
     * Constructors for creating the row in code or from XML; the subclass SearchResultsItemView_
     * inflates the layout and sets the fields.
     */
    public SearchResultsItemView(Context context) {
        super(context);
    }

    public SearchResultsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(Cocktail cocktail) {
        // displayImage loads the thumbnail asynchronously into thumbIv, while the name is set at
        // once.
        ImageLoader.getInstance().displayImage(cocktail.getThumbnailAssetUrl(), thumbIv);
        nameTv.setText(cocktail.getName());
    }

}
