package flipboard.activities;

import flipboard.gui.FLEditText;

/**
 * Overrides the item order with the typed value; an empty one removes the override.
 */
final class OrderOverrideDoneListener extends AdOverrideDoneListener {
    OrderOverrideDoneListener(SettingsSectionFragment fragment, FLEditText editText) {
        // This is the key OrderOverrideDefaultListener removes.
        super(fragment, editText, "order_override");
    }
}
