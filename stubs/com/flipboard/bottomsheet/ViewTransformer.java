// Small working replacement for the bottom sheet library: the hook that animates the views behind
// a sheet as it slides. Translation is how far the sheet shows above the layout's bottom edge.
package com.flipboard.bottomsheet;

import android.view.View;

public interface ViewTransformer {

    /** Called on every move of the sheet; maxTranslation is the height of the fully expanded sheet. */
    void transformView(float translation, float maxTranslation, BottomSheetLayout parent, View sheetView);

    /** How dark (0 to 1) the layout dims what lies behind the sheet at this translation. */
    float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent);
}
