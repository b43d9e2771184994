/*
 * Rx error action that shows the upload-failed title string as an error toast on the fragment's
 * activity; the error value itself is never read.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;

import rx.functions.Action1;

final class SectionFragment$43 implements Action1 {

    final SectionFragment fragment;

    @Override
    public void call(Object error) {
        Toaster.showError((FlipboardActivity) fragment.getActivity(), fragment.getString(R.string.compose_upload_failed_title));
    }

    SectionFragment$43(final SectionFragment fragment) {
        this.fragment = fragment;
    }
}
