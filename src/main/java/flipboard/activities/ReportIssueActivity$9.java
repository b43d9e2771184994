package flipboard.activities;

import android.content.DialogInterface;

/**
 * The user stopped waiting for the upload: once the issue is on Jira the screen is left, before
 * that the form stays for another try.
 */
class ReportIssueActivity$9 implements DialogInterface.OnCancelListener {
    private final ReportIssueActivity activity;

    ReportIssueActivity$9(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Until then the screen stays open with what the user entered, ready to send again.
        if (activity.issueCreated) {
            activity.finish();
        }
    }
}
