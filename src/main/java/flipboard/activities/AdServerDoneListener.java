package flipboard.activities;

import java.util.HashSet;

/**
 * Keeps the ad server picked in the list, with the list of known ones; a change offers a restart.
 */
final class AdServerDoneListener extends ServerHostDoneListener {
    AdServerDoneListener(SettingsSectionFragment fragment, String[] urls, String original, HashSet<String> set) {
        // The first key holds the server in use, the second the set of known servers.
        super(fragment, urls, original, set, "adserver_baseurl", "ad_server_base_urls");
    }
}
