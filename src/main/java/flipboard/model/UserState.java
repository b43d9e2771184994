package flipboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app keeps about a user beside their sections, such as the authors and sites they muted.
 */
public class UserState {
    /**
     * Every level starts filled, so a new UserState has empty mute lists and map rather than
     * nulls.
     */
    public State state = new State();

    public static class State {
        public Data data = new Data();
    }

    public static class Data {
        /**
         * The addresses the issue reporter suggests, the last one used first.
         */
        public List<String> emailAddressesForBugReporting;
        public List<MutedAuthor> mutedAuthors = new ArrayList<>();
        /**
         * Authors muted in one section only, by section id.
         */
        public Map<String, List<MutedAuthor>> mutedAuthorsForSectionIdentifiers = new HashMap<>();
        public List<String> mutedSourceDomains = new ArrayList<>();
    }

    /**
     * An author the user muted: on a service, by username.
     */
    public static class MutedAuthor {
        public String serviceName;
        public String authorUsername;
        public String authorDisplayName;

        /**
         * "service:username", as the server is told.
         */
        public String key() {
            // A null part prints as "null", so a missing username gives "twitter:null".
            return serviceName + ":" + authorUsername;
        }
    }
}
