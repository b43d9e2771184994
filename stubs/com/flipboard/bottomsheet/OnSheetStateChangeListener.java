// Small working replacement for the bottom sheet library: told each time BottomSheetLayout's
// sheet moves to another State.
package com.flipboard.bottomsheet;

public interface OnSheetStateChangeListener {

    void onSheetStateChanged(BottomSheetLayout.State state);
}
