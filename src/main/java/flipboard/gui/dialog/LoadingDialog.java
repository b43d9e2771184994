package flipboard.gui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, owned by its activity.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, int messageId) {
        this(context, context.getString(messageId));
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        // No progress value is shown, only the spinning indicator.
        setIndeterminate(true);
        setMessage(message);
    }
}
