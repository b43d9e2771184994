package flipboard.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import flipboard.model.Image;

/**
 * Image view for a remote image, showing its placeholder meanwhile.
 */
public class FLImageView extends AppCompatImageView {
    public Image image;

    public FLImageView(Context context) {
        super(context);
    }

    public FLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setPlaceholder(Drawable placeholder) {
        setImageDrawable(placeholder);
    }
}
