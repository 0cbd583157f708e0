/*
 * Grid cell for one cocktail: it shows the name and thumbnail, tints the name's background from
 * the thumbnail's colors, and opens a sliding info panel from its info icon. bind stores the
 * cocktail and starts an asynchronous image load. When the load completes for the still-bound
 * cocktail, the bitmap is shown and loadPalette computes a palette asynchronously, which
 * postLoadedPalette turns into the background color. Both callbacks check mCocktail, so a reused
 * view ignores results for a cocktail it showed earlier.
 */
package net.welvitro.cocktailer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.welvitro.cocktailer.R;
import net.welvitro.cocktailer.db.model.Cocktail;
import net.welvitro.cocktailer.ui.adapter.AbstactAdapter;
import net.welvitro.cocktailer.ui.fragment.CocktailInfoSlidingFragment;
import net.welvitro.cocktailer.ui.fragment.CocktailInfoSlidingFragment_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_cocktail_item)
public class CocktailItemView extends FrameLayout  implements AbstactAdapter.ItemView<Cocktail> {

    @ViewById(R.id.thumb_iv)
    protected ImageView thumbIv;

    @ViewById(R.id.name_tv)
    protected TextView nameTv;

    @ViewById(R.id.action_cocktail_info_iv)
    protected ImageView mActionCocktailInfoIv;

    /**
     * Cocktail currently bound; the click handler reads it and the asynchronous callbacks compare
     * against it.
     */
    private Cocktail mCocktail;

    /**
     * Palette of the current bind's thumbnail, or null until it is generated.
     */
    private Palette loadedPalette = null;

    public CocktailItemView(Context context) {
        super(context);
    }

    /**
     * Needs the context to be an ActionBarActivity holding a fragment tagged "CategoryFragment"
     * whose views include sliding_view_container. The info fragment slides in from the bottom with
     * no exit animation and goes on the back stack, so Back removes it.
     */
    @Click(R.id.action_cocktail_info_iv)
    protected void onActionCocktailInfoClick() {
        CocktailInfoSlidingFragment cocktailFragment = CocktailInfoSlidingFragment_.builder().cocktailId(mCocktail.getId()).build();

        Fragment categoryFragment = ((ActionBarActivity) getContext()).getSupportFragmentManager().findFragmentByTag("CategoryFragment");
        categoryFragment.getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, 0)
                .replace(R.id.sliding_view_container, cocktailFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void bind(final Cocktail cocktail) {
        mCocktail = cocktail;
        // Cleared so that loadPalette generates a new palette for this cocktail's image instead of
        // reusing the previous one.
        loadedPalette = null;
        nameTv.setText(cocktail.getName());
        // loadImage gets no target view, so only this listener puts the bitmap into thumbIv; the
        // start, failure and cancel callbacks do nothing.
        ImageLoader.getInstance().loadImage(cocktail.getThumbnailAssetUrl(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A load that ends after this view was bound to another cocktail is dropped.
                if (cocktail != mCocktail) {
                    return;
                }
                thumbIv.setImageBitmap(bitmap);
                loadPalette(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void loadPalette(Bitmap bitmap) {
        // The palette is computed once per bind (bind clears it), and dropped if the view was
        // bound to another cocktail meanwhile.
        final Cocktail cocktail = mCocktail;
        if(loadedPalette == null) {
            Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    if (cocktail != mCocktail) {
                        return;
                    }
                    loadedPalette = palette;
                    postLoadedPalette();
                }
            });
        } else {
            postLoadedPalette();
        }
    }

    /**
     * Uses the muted swatch, or black when there is none, at alpha 102 of 255 (40% opacity): a
     * muted color of 0xFF336699 becomes 0x66336699.
     */
    private void postLoadedPalette() {
        int color = loadedPalette.getMutedColor(Color.BLACK);
        int colorWithAlpha = Color.argb(102, Color.red(color), Color.green(color), Color.blue(color));
        nameTv.setBackgroundColor(colorWithAlpha);
    }

}
