package flipboard.gui.section;

import android.app.Activity;

import flipboard.activities.FeedActivity;
import flipboard.service.RequestCallback;
import flipboard.util.Log;
import flipboard.util.Logs;

/**
 * Callback for a header-related request; on success the FeedActivity header is refreshed from the
 * section, failure is only logged.
 */
final class SectionFragment$40 implements RequestCallback {

    final SectionFragment fragment;

    SectionFragment$40(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void notifySuccess(final Object response) {
        final Log log = Logs.main;
        final Activity activity = this.fragment.getActivity();
        // Hosts other than FeedActivity have no header to update, and a detached fragment yields
        // null, which also fails this check.
        if (activity instanceof FeedActivity) {
            this.fragment.flipboardManager.postOnUiThread(new SectionFragment$40$1(this));
        }
    }

    @Override
    public void notifyFailure(final String msg) {
        final Log log = Logs.main;
    }

}
