/*
 * Dialog button handler that deletes the "override_rss_html" preference and then redraws that
 * setting's summary on the fragment.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

/**
 * Removes the RSS item template override, so the config's template is used.
 */
final class RssHtmlDefaultListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final FLEditText editText;

    RssHtmlDefaultListener(SettingsSectionFragment fragment, FLEditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply changes the in-memory preferences at once and writes to disk later, so the summary
        // update that follows already sees the key gone.
        fragment.preferences.edit().remove("override_rss_html").apply();
        fragment.updateSummaryByKey("override_rss_html");
    }
}
