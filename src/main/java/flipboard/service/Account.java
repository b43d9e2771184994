package flipboard.service;

import flipboard.model.UserInfo;

/**
 * A service account the user is signed in with, such as their own app account.
 */
public class Account {
    public final String service;
    public UserInfo userInfo;

    public Account(String service, UserInfo userInfo) {
        this.service = service;
        this.userInfo = userInfo;
    }

    /**
     * Whether the service sells subscriptions that limit what users may read; none does here.
     */
    public static boolean isPaywallService(String service) {
        return false;
    }

    public String getName() {
        // Null when there are no user details.
        return userInfo != null ? userInfo.name : null;
    }
}
