package flipboard.widget;

import flipboard.io.NetworkManager;
import flipboard.toolbox.AudioEventListener;

/**
 * Force-updates the widgets once the network is connected while a refresh is pending. The flag is
 * cleared first, so this runs only once.
 */
final class FlipboardWidgetManager$2 implements AudioEventListener {
    final FlipboardWidgetManager receiver;

    FlipboardWidgetManager$2(FlipboardWidgetManager receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onEvent(Object object, Object f2Arg, Object extra) {
        NetworkManager arg = (NetworkManager) object;
        if (arg.isOnline() && receiver.needsRefresh) {
            receiver.needsRefresh = false;
            receiver.updateAllWidgets(true);
        }
    }
}
