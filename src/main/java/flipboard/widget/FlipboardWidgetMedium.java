package flipboard.widget;

import flipboard.app.R;

/**
 * The medium widget: a story's picture with its title beside it.
 */
public class FlipboardWidgetMedium extends FlipboardWidget {
    @Override
    int getLayout() {
        return R.layout.widget_medium;
    }

    @Override
    String getType() {
        // This name is what the tap intent carries as widget_type.
        return "medium";
    }
}
