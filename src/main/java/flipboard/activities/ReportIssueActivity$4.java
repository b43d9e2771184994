package flipboard.activities;

import android.content.DialogInterface;

/**
 * Leaves the issue reporter once the user has picked what to do with the new issue.
 */
class ReportIssueActivity$4 implements DialogInterface.OnDismissListener {
    private final ReportIssueActivity activity;

    ReportIssueActivity$4(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss fires however the dialog closes, so any choice, or backing out, ends the
        // screen.
        activity.finish();
    }
}
