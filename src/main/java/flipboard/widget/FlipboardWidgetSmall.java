package flipboard.widget;

import flipboard.app.R;

/**
 * The small widget: a story's picture with its title over it.
 */
public class FlipboardWidgetSmall extends FlipboardWidget {
    @Override
    int getLayout() {
        return R.layout.widget_small;
    }

    @Override
    String getType() {
        // This name is what the tap intent carries as widget_type.
        return "small";
    }
}
