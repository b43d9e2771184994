package flipboard.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetStateChangeListener;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.ClipboardHelper;

/**
 * Resets clipboard state on every state other than EXPANDED. The background is restored only when
 * the sheet is hidden and both view and drawable are present.
 */
final class SheetStateListener implements OnSheetStateChangeListener {

    final FlipboardActivity activity;
    final View view;
    final Drawable drawable;

    SheetStateListener(FlipboardActivity activity, View view, Drawable drawable) {
        this.activity = activity;
        this.view = view;
        this.drawable = drawable;
    }

    @Override public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state != BottomSheetLayout.State.EXPANDED) {
            ClipboardHelper.reset(activity);
        }

        if (state == BottomSheetLayout.State.HIDDEN && view != null && drawable != null) {
            view.setBackgroundDrawable(drawable);
        }
    }
}
