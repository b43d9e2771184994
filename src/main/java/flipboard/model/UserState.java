package flipboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State the user keeps on the server, such as the authors and sites they muted.
 */
public class UserState {
    public State state = new State();

    public static class State {
        public Data data;
    }

    public static class Data {
        public List<MutedAuthor> mutedAuthors = new ArrayList<>();
        /**
         * Authors muted in one section only, by section id.
         */
        public Map<String, List<MutedAuthor>> mutedAuthorsForSectionIdentifiers = new HashMap<>();
        public List<String> mutedSourceDomains = new ArrayList<>();
    }

    public static class MutedAuthor {
        public String authorID;
        public String authorDisplayName;
        public String serviceName;
    }
}
