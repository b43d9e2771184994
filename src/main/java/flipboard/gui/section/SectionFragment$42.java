/*
 * Listens for a NativeAd to load, then wraps that same ad as an item and puts it at the head of
 * the fragment's ungrouped items, on both load and error. Each outcome, and any click, is reported
 * in the activity's message view; errors and clicks are also printed.
 */
package flipboard.gui.section;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.util.AdItemFactory;

final class SectionFragment$42 implements AdListener {

    /**
     * Read once in the constructor, so every message goes to the activity that was attached when
     * this listener was built.
     */
    FlipboardActivity activity;
    final NativeAd ad;
    final SectionFragment fragment;

    @Override
    public void onAdLoaded(Ad loadedAd) {
        fragment.ungroupedItems.add(0, AdItemFactory.createItem(ad, null));
        activity.getMessageView().showMessage(R.drawable.progress_check, "Successfully inserted ad");
    }

    @Override
    public void onError(Ad failedAd, AdError error) {
        System.out.println((new StringBuilder()).append("Error: ").append(failedAd).append(" - ").append(error.getErrorMessage()).append(" (").append(error.getErrorCode()).append(")").toString());
        // The error code and message are printed first; the ad object is then still wrapped and
        // inserted, shown with the fail icon instead of the check icon.
        fragment.ungroupedItems.add(0, AdItemFactory.createItem(ad, null));
        activity.getMessageView().showMessage(R.drawable.progress_fail, "No ad from Facebook, inserting fake ad");
    }

    @Override
    public void onAdClicked(Ad clickedAd) {
        System.out.println((new StringBuilder()).append("Ad clicked: ").append(clickedAd).toString());
        activity.getMessageView().showMessage(R.drawable.progress_check, "Native ad clicked");
    }

    SectionFragment$42(final SectionFragment fragment, NativeAd nativeAd) {
        this.fragment = fragment;
        ad = nativeAd;
        activity = (FlipboardActivity) fragment.getActivity();
    }
}
