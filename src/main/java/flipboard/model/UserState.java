package flipboard.model;

import java.util.List;

/**
 * What the app keeps about a user beside their sections.
 */
public class UserState {
    public State state = new State();

    public static class State {
        public Data data = new Data();
    }

    public static class Data {
        /**
         * The addresses the issue reporter suggests, the last one used first.
         */
        public List<String> emailAddressesForBugReporting;
    }
}
