package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen: plain ones, errors, and ones with an icon that tells
 * success from failure.
 */
public class Toaster {
    private final Context context;

    public Toaster(Context context) {
        this.context = context;
    }

    /**
     * All three toast helpers build through this one call.
     */
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void show(Activity activity, String text) {
        makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Errors stay on screen longer than plain messages.
     */
    public static void showError(Activity activity, String text) {
        makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the text, with the icon before it when one is given.
     */
    public void showMessage(int iconId, String text) {
        // 0 is no resource, so an icon id of 0 falls back to a plain text toast.
        if (iconId == 0) {
            makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        // The icon sits before the text and is centred vertically with it, in a view built here
        // instead of the default toast layout.
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
