package flipboard.util;

import flipboard.model.FlapResult;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;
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
        FlipboardManager.instance.runInBackground("MagazineCoverUtil:resetCover", new Runnable() {
            @Override
            public void run() {
                try {
                    FlapResult result = AuthorizationService.client().resetCover(magazine.meta.remoteid);
                    if (result.success) {
                        callback.notifySuccess(result);
                    } else {
                        callback.notifyFailure(result.errormessage);
                    }
                } catch (RuntimeException e) {
                    callback.notifyFailure(e.getMessage());
                }
            }
        });
    }
}
