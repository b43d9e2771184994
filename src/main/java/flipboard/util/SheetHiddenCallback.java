package flipboard.util;

import android.graphics.Color;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.ClipboardHelper;

import java.util.List;

/**
 * Runs once the sheet is dismissed. It puts the content view back and removes the hardware layers
 * and fades from the animated views.
 */
final class SheetHiddenCallback implements OnSheetDismissedListener {

    final FlipboardActivity activity;
    final View view;
    final List views;

    SheetHiddenCallback(FlipboardActivity activity, View view, List views) {
        this.activity = activity;
        this.view = view;
        this.views = views;
    }

    @Override public final void onDismissed(BottomSheetLayout parent) {
        // The views are swapped only when the current content view differs, so a second swap does
        // not happen.
        if (activity.getContentView() != view) {
            ClipboardHelper.swapViews(view, activity.getContentView(), true);
        }
        for (View alphaView : (List<View>) views) {
            alphaView.setLayerType(View.LAYER_TYPE_NONE, null);
            alphaView.setAlpha(1);
        }
        parent.setBackgroundColor(Color.TRANSPARENT);
    }
}
