package flipboard.activities;

import flipboard.gui.FLEditText;

/**
 * Uses the typed address for the RSS item template; an empty one removes the override.
 */
final class RssHtmlDoneListener extends AdOverrideDoneListener {
    RssHtmlDoneListener(SettingsSectionFragment fragment, FLEditText editText) {
        // This is the key RssHtmlDefaultListener removes.
        super(fragment, editText, "override_rss_html");
    }
}
