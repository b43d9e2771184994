/*
 * Sheet-state listener that restores the saved background drawable on the activity's current
 * content view once the sheet reaches HIDDEN; every other state is ignored. A null drawable clears
 * the background.
 */
package flipboard.util;

import android.graphics.drawable.Drawable;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetStateChangeListener;

import flipboard.activities.FlipboardActivity;

final class SheetHiddenRestorer implements OnSheetStateChangeListener {

    final FlipboardActivity activity;
    final Drawable background;

    SheetHiddenRestorer(FlipboardActivity activity, Drawable background) {
        this.activity = activity;
        this.background = background;
    }

    @Override public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state == BottomSheetLayout.State.HIDDEN) {
            activity.getContentView().setBackgroundDrawable(background);
        }
    }
}
