/*
 * Applies a choice from the widget-update dialog. The position sets the alarm interval, and the
 * summary is refreshed. A screen opened just for this dialog then closes with RESULT_OK.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;

import flipboard.widget.FlipboardWidgetManager;

final class WidgetUpdateDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FlipboardWidgetManager widgetManager;

    WidgetUpdateDialogListener(SettingsSectionFragment fragment, FlipboardWidgetManager widgetManager) {
        this.fragment = fragment;
        this.widgetManager = widgetManager;
    }

    // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        long frequencyInMillis = 0;
        // 0 means manual, 3600000 ms is one hour and 43200000 ms is twelve hours; updateSummary
        // shows twelve hours as daily because it exceeds ten, and one hour as hourly.
        switch (which) {
            case 0:
                frequencyInMillis = 0;
                break;
            case 1:
                frequencyInMillis = 3600000;
                break;
            case 2:
                frequencyInMillis = 43200000;
                break;
        }
        widgetManager.scheduleAlarm(frequencyInMillis, true);
        fragment.updateSummaryByKey("pref_widget_updates");

        if (fragment.openedFromDialog) {
            fragment.flipboardActivity.setResult(Activity.RESULT_OK);
            fragment.flipboardActivity.finish();
        }
    }
}
