/*
 * Shows the asset of an AdResult as one image filling the frame, replacing any earlier child. A
 * tap reports the click with the ad's value and tracking URLs, then opens the ad item's source URL
 * when there is one. setAd must run before any tap, since onClick reads adResult. setVideoInfo
 * only stores its value.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.gui.FLImageView;
import flipboard.model.Ad$VideoInfo;
import flipboard.service.AdResult;
import flipboard.service.FLAdManager;
import flipboard.util.FlipboardUtil;

/**
 * A full-page ad: its picture over the page. A tap reports the click and opens the ad's item.
 */
public class AdItemView extends FrameLayout implements View.OnClickListener {
    AdResult adResult;
    Ad$VideoInfo videoInfo;

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(AdResult adResult, int width, int height) {
        this.adResult = adResult;
        // Removing the old image lets the view be reused for another ad without stacking pictures.
        removeAllViews();
        FLImageView image = new FLImageView(getContext());
        image.setImage(adResult.asset, width, height);
        addView(image);
        setOnClickListener(this);
    }

    public void setVideoInfo(Ad$VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public void onClick(View v) {
        FLAdManager.trackClick(adResult.ad.click_value, adResult.ad.click_tracking_urls);
        // Without an item or a source URL the click is only tracked.
        if (adResult.ad.item != null && adResult.ad.item.sourceURL != null) {
            // The cast requires the view to have been built with an Activity as its context.
            FlipboardUtil.openUrl((Activity) getContext(), adResult.ad.item.sourceURL);
        }
    }
}
