package flipboard.util;

import flipboard.model.FlapResult;
import flipboard.service.AuthorizationService;
import flipboard.service.RequestCallback;
import flipboard.service.Section;

import java.util.function.Supplier;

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
        RequestCallback.send("MagazineCoverUtil:resetCover", new Supplier<FlapResult>() {
            @Override
            public FlapResult get() {
                // The remote id is read when the task runs, not when it is queued.
                return AuthorizationService.client().resetCover(magazine.meta.remoteid);
            }
        }, callback);
    }
}
