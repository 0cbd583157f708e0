package pro.labster.ezbanners.api;

import android.view.View;

import pro.labster.ezbanners.view.BannerView;

/**
 * Stand-in for the EzBanners ad SDK, which is not served: there is no offer server, so no offer
 * loads and the banner view stays hidden.
 */
public class EzBanners {

    private static final EzBanners INSTANCE = new EzBanners();

    private BannerView bannerView;

    public static EzBanners getInstance() {
        return INSTANCE;
    }

    public void setBannerView(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void loadOffers() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }
}
