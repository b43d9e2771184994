package flipboard.activities;

import android.content.DialogInterface;

/**
 * Retry on the failed-upload dialog: sends the report again.
 */
class ReportIssueActivity$10 implements DialogInterface.OnClickListener {
    private final ReportIssueActivity activity;

    ReportIssueActivity$10(ReportIssueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The retry sends through submitIssue, with whatever the form holds now.
        activity.submitIssue();
    }
}
