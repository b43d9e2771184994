package flipboard.util;

import flipboard.service.AuthorizationService;
import flipboard.service.RequestCallback;
import flipboard.service.Section;

/**
 * The cover of a magazine.
 */
public final class MagazineCoverUtil {
    private MagazineCoverUtil() {
    }

    /**
     * Gives the magazine back its automatic cover on the server; the callback runs off the main
     * thread.
     */
    public static void resetCover(final Section magazine, Object unused, final RequestCallback callback) {
        RequestCallback.send("MagazineCoverUtil:resetCover", () -> AuthorizationService.client().resetCover(magazine.meta.remoteid), callback);
    }
}
