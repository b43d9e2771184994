package flipboard.util;

import android.app.Activity;

import flipboard.model.FeedItem;
import flipboard.service.Account;

/**
 * Paywall metering of items.
 */
public final class MeteringHelper {
    private MeteringHelper() {
    }

    /**
     * Items of services without a paywall are not metered.
     */
    public static MeteringHelper$AccessType getAccessType(Activity activity, FeedItem item) {
        // The activity is not consulted. The item's service alone picks METERED or NONE.
        return Account.isPaywallService(item.service) ? MeteringHelper$AccessType.METERED : MeteringHelper$AccessType.NONE;
    }
}
