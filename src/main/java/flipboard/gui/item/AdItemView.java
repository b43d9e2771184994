package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import flipboard.gui.FLImageView;
import flipboard.model.Ad$VideoInfo;
import flipboard.service.AdResult;

/**
 * A full-page ad: its picture over the page.
 */
public class AdItemView extends FrameLayout {
    AdResult adResult;
    Ad$VideoInfo videoInfo;

    public AdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAd(AdResult adResult, int width, int height) {
        this.adResult = adResult;
        removeAllViews();
        FLImageView image = new FLImageView(getContext());
        image.setImage(adResult.asset, width, height);
        addView(image);
    }

    public void setVideoInfo(Ad$VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
