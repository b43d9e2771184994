/*
 * Shows a remote image, center-cropped, by asking ImageLoader for the image's best URL. The url
 * field remembers the latest request, so a bitmap that arrives for an earlier request is dropped.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import flipboard.io.ImageLoader;
import flipboard.model.Image;

import rx.functions.Action1;

/**
 * Shows a remote image, loaded in the background.
 */
public class FLImageView extends ImageView {
    private String url;

    public FLImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public FLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(Image image) {
        // Uses the view's current size, which is 0 by 0 before the first layout.
        setImage(image, getWidth(), getHeight());
    }

    public void setPlaceholder(Drawable placeholder) {
        setImageDrawable(placeholder);
    }

    /**
     * Shows the image, sized for width x height; null clears the view.
     */
    public void setImage(Image image, int width, int height) {
        url = image != null ? image.getBestUrl() : null;
        // Clears the previous picture at once, so a reused view does not keep showing the old
        // image while the new one loads.
        setImageBitmap(null);
        if (url != null) {
            final String requested = url;
            ImageLoader.instance.load(requested, new Action1<Bitmap>() {
                @Override
                public void call(Bitmap bitmap) {
                    // Keeps out a stale bitmap. For example, after setImage(A) and then
                    // setImage(B), url holds B's address. When A's bitmap arrives, requested is A,
                    // so the bitmap is ignored.
                    if (requested.equals(url)) {
                        setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
