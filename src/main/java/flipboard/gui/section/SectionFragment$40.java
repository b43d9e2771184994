/*
 * Request callback that, on success, updates the header of a hosting SectionActivity by posting
 * $40$1 through the manager; failure does nothing.
 */
package flipboard.gui.section;

import android.app.Activity;

import flipboard.activities.SectionActivity;
import flipboard.service.RequestCallback;

final class SectionFragment$40 implements RequestCallback {

    final SectionFragment fragment;

    SectionFragment$40(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void notifySuccess(final Object response) {
        // A detached fragment returns null here, which fails the instanceof check, and so does any
        // other activity type; neither gets an update.
        final Activity activity = this.fragment.getActivity();
        if (activity instanceof SectionActivity) {
            this.fragment.flipboardManager.postOnUiThread(new SectionFragment$40$1(this));
        }
    }

    @Override
    public void notifyFailure(final String msg) {
    }

}
