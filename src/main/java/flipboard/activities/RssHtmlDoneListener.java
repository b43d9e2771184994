package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Uses the typed address for the RSS item template; an empty one removes the override.
 */
final class RssHtmlDoneListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;

    RssHtmlDoneListener(SettingsSectionFragment fragment, FLEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = editText.getText().toString();
        if (value.isEmpty()) {
            fragment.preferences.edit().remove("override_rss_html").apply();
        } else {
            fragment.preferences.edit().putString("override_rss_html", value).apply();
        }
        fragment.updateSummaryByKey("override_rss_html");
    }
}
