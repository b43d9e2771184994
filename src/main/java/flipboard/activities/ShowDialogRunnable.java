/*
 * Opens the edition picker on the UI thread with the guide's edition list, which
 * showContentGuideDialog extends in place with a system-default entry.
 */
package flipboard.activities;

import flipboard.model.ConfigContentGuide;

final class ShowDialogRunnable implements Runnable {
    final ContentGuideLoadListener listener;
    final ConfigContentGuide guide;

    ShowDialogRunnable(ContentGuideLoadListener contentGuideLoadListener, ConfigContentGuide configContentGuide) {
        this.listener = contentGuideLoadListener;
        this.guide = configContentGuide;
    }

    public void run() {
        listener.fragment.showContentGuideDialog(guide.editions);
    }
}
