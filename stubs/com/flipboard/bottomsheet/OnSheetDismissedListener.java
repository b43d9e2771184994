// Small working replacement for the bottom sheet library: told once the sheet it was shown with
// has been dismissed and taken out of the layout.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {

    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
