package flipboard.service;

import flipboard.model.UserState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the addresses the issue reporter suggests in the user's state.
 */
public class User$42 implements User.StateChange {
    private final List<String> addresses;

    public User$42(User user, List<String> addresses) {
        // A copy, so later changes to the caller's list don't reach the kept state.
        this.addresses = new ArrayList<>(addresses);
    }

    @Override
    public void apply(UserState state) {
        state.state.data.emailAddressesForBugReporting = addresses;
    }
}
