/*
 * Animates the detail view while the bottom sheet slides. Translation, scale, the listed views'
 * alpha and the parent's background colour all follow one progress fraction, and the dim alpha
 * grows only above the peek height.
 */
package flipboard.util;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.ViewTransformer;

import java.util.List;

final class SheetSlideCallback implements ViewTransformer {

    final View detailView;
    final float targetX;
    final float targetY;
    final float targetScale;
    final List alphaViews;
    final ArgbEvaluator colorEvaluator;
    final int backgroundColor;

    SheetSlideCallback(View detailView, float targetX, float targetY, float targetScale, List alphaViews,
            ArgbEvaluator colorEvaluator, int backgroundColor) {
        this.detailView = detailView;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetScale = targetScale;
        this.alphaViews = alphaViews;
        this.colorEvaluator = colorEvaluator;
        this.backgroundColor = backgroundColor;
    }

    @Override public final void transformView(float translation, float maxTranslation, BottomSheetLayout parent, View sheetView) {
        // Progress is clamped at 1 beyond maxTranslation. Example: a translation of 300 out of 600
        // gives t = 0.5, so a targetScale of 0.8 gives a scale of 1 - 0.2 * 0.5 = 0.9, an alpha of
        // 0.5, and a colour halfway between transparent and backgroundColor.
        float t = Math.min(translation / maxTranslation, 1);
        detailView.setTranslationX(targetX * t);
        detailView.setTranslationY(targetY * t);
        detailView.setScaleX(1 - (1 - targetScale) * t);
        detailView.setScaleY(1 - (1 - targetScale) * t);
        for (View alphaView : (List<View>) alphaViews) {
            alphaView.setAlpha(1 - t);
        }
        // ArgbEvaluator blends every channel, alpha included, so the tint fades in smoothly from
        // fully transparent.
        parent.setBackgroundColor((Integer) colorEvaluator.evaluate(t, Color.TRANSPARENT, backgroundColor));
    }

    /**
     * Example: with a parent height of 1000, a peek of 400 and a translation of 700, the result is
     * 0.7 * 300 / 600 = 0.35; at or below the peek it is 0.
     */
    @Override public final float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent) {
        // The dimming begins only above the peek height. It reaches 0.7 when the sheet is at full
        // parent height.
        return 0.7f * (Math.max(translation - peekedTranslation, 0) / (parent.getHeight() - peekedTranslation));
    }
}
