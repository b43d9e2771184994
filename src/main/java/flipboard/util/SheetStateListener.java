package flipboard.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetStateChangeListener;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.ClipboardHelper;

/**
 * Resets clipboard state on every state other than EXPANDED. The background is restored only when
 * the sheet is hidden and both view and background are present.
 */
final class SheetStateListener implements OnSheetStateChangeListener {

    final FlipboardActivity activity;
    final View contentView;
    final Drawable background;

    SheetStateListener(FlipboardActivity activity, View contentView, Drawable background) {
        this.activity = activity;
        this.contentView = contentView;
        this.background = background;
    }

    @Override public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state != BottomSheetLayout.State.EXPANDED) {
            ClipboardHelper.reset(activity);
        }

        if (state == BottomSheetLayout.State.HIDDEN && contentView != null && background != null) {
            contentView.setBackgroundDrawable(background);
        }
    }
}
