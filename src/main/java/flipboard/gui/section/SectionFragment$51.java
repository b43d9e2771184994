package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.toolbox.AudioEventListener;

/**
 * An ad came from the ad manager: it is placed on the main thread.
 */
final class SectionFragment$51 implements AudioEventListener<FLAdManager, FLAdManager$Message, Ad> {
    final SectionFragment fragment;

    SectionFragment$51(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEvent(FLAdManager manager, FLAdManager$Message message, Ad ad) {
        // Only AD_RECEIVED is handled; other ad manager messages are ignored.
        if (message == FLAdManager$Message.AD_RECEIVED) {
            // The ad is placed on the UI thread, whatever thread sent the event.
            fragment.flipboardManager.postOnUiThread(new SectionFragment$51$1(this, ad));
        }
    }
}
