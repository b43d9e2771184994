/*
 * Undoes the sheet's visual effects when the bottom sheet is dismissed: puts the stored content
 * view back if it was swapped, restores every faded view, and clears the parent's tinted
 * background.
 */
package flipboard.util;

import android.graphics.Color;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.ClipboardHelper;

import java.util.List;

final class SheetHiddenCallback implements OnSheetDismissedListener {

    final FlipboardActivity activity;
    final View contentView;
    final List fadedViews;

    SheetHiddenCallback(FlipboardActivity activity, View contentView, List fadedViews) {
        this.activity = activity;
        this.contentView = contentView;
        this.fadedViews = fadedViews;
    }

    @Override public final void onDismissed(BottomSheetLayout parent) {
        // This is a reference comparison, so the swap runs only when the activity now shows a
        // different view object than the stored one.
        if (activity.getContentView() != contentView) {
            ClipboardHelper.swapViews(contentView, activity.getContentView(), true);
        }
        // The raw list must hold only Views. Each one drops its layer type and returns to full
        // opacity.
        for (View alphaView : (List<View>) fadedViews) {
            alphaView.setLayerType(View.LAYER_TYPE_NONE, null);
            alphaView.setAlpha(1);
        }
        parent.setBackgroundColor(Color.TRANSPARENT);
    }
}
