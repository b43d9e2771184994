/*
 * Connectivity observer that retries a pending widget refresh once the device is online. The flag
 * is cleared before the forced update, so one pending refresh causes only one update.
 */
package flipboard.widget;

import flipboard.io.NetworkManager;
import flipboard.toolbox.AudioEventListener;

final class FlipboardWidgetManager$2 implements AudioEventListener {
    final FlipboardWidgetManager manager;

    FlipboardWidgetManager$2(FlipboardWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onEvent(Object sender, Object message, Object data) {
        NetworkManager networkManager = (NetworkManager) sender;
        if (networkManager.isOnline() && manager.needsRefresh) {
            manager.needsRefresh = false;
            manager.updateAllWidgets(true);
        }
    }
}
