package flipboard.service;

import flipboard.app.R;

/**
 * A place inside the app to share an item to: the user's profile (the primary target) or a chat
 * message (the secondary one). The share sheet tags its entries with the target numbers.
 */
public final class ShareService {
    public static final Integer PRIMARY_TARGET = 0;
    public static final Integer SECONDARY_TARGET = 1;
    private static final ShareService[] TARGETS = {new ShareService("profile", R.string.share_to_profile),
            new ShareService("message", R.string.share_in_message)};

    /**
     * What the server calls it.
     */
    public final String id;
    public final int labelId;

    private ShareService(String id, int labelId) {
        this.id = id;
        this.labelId = labelId;
    }

    public static ShareService forTarget(Integer target) {
        // Target 0 is the profile and 1 is a message. Any other index throws
        // ArrayIndexOutOfBoundsException, and a null target throws when it is unboxed.
        return TARGETS[target];
    }
}
