/*
 * Error handler for loading a section's cached items. The failure is logged as a warning, and the
 * section falls back to fetching new items from the network with no callback and no extras.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.util.FetchCallback;
import flipboard.util.Log;

import rx.functions.Action1;

/**
 * Without cached items the section is fetched from the network.
 */
final class SectionFragment$9 implements Action1<Throwable> {
    final SectionFragment fragment;

    SectionFragment$9(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Throwable error) {
        Log.main.warning("Failed to load cached items: %-E", error);
        fragment.section.fetchNew(false, (FetchCallback) null, (Bundle) null);
    }
}
