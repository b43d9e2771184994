package flipboard.gui.section;

import com.facebook.ads.a_2;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.util.AdItemFactory;

/**
 * Listener for a Facebook native ad load; it inserts the ad item at the top of the ungrouped
 * items.
 */
final class SectionFragment$42 implements com.facebook.ads.c {

    FlipboardActivity activity;
    final com.facebook.ads.g ad;
    final SectionFragment fragment;

    @Override
    public void a() {
        fragment.ungroupedItems.add(0, AdItemFactory.createItem(ad, null));
        activity.getMessageView().show(R.drawable.progress_check, "Successfully inserted ad");
    }

    @Override
    public void a(a_2 failedAd, com.facebook.ads.b error) {
        System.out.println((new StringBuilder()).append("Error: ").append(failedAd).append(" - ").append(error.h).append(" (").append(error.g).append(")").toString());
        // Index 0 puts the ad ahead of all ungrouped items.
        fragment.ungroupedItems.add(0, AdItemFactory.createItem(ad, null));
        activity.getMessageView().show(R.drawable.progress_fail, "No ad from Facebook, inserting fake ad");
    }

    @Override
    public void a(a_2 clickedAd) {
        System.out.println((new StringBuilder()).append("Ad clicked: ").append(clickedAd).toString());
        activity.getMessageView().show(R.drawable.progress_check, "Native ad clicked");
    }

    SectionFragment$42(final SectionFragment fragment, com.facebook.ads.g nativeAd) {
        this.fragment = fragment;
        ad = nativeAd;
        activity = SectionFragment.access$5700(fragment);
    }
}
