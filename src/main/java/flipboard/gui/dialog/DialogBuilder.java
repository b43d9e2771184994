/*
 * Each setter forwards to one DialogHelper.Builder and returns this, so calls chain before show
 * builds and displays the dialog. No values are checked here. A later call to the same setter
 * replaces the earlier value. The inner builder turns resource ids into text as soon as they are
 * set.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the app's alert dialogs.
 */
public class DialogBuilder {
    public final Context context;
    /**
     * Every setter writes to this one builder, so apart from the context the wrapper holds no
     * state of its own.
     */
    public final DialogHelper.Builder builder;

    public DialogBuilder(Context context) {
        this.context = context;
        builder = new DialogHelper.Builder(context);
    }

    /**
     * Gives the dialog the app's usual look.
     */
    public DialogBuilder applyDefaults() {
        // Without this call the style stays 0, and the AlertDialog constructor then resolves the
        // context's default alert dialog theme.
        builder.setStyle(DialogHelper.defaultStyle());
        return this;
    }

    public DialogBuilder setTitle(int resId) {
        builder.setTitle(resId);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        builder.setMessage(resId);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(resId, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(resId, listener);
        return this;
    }

    public DialogBuilder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(resId, listener);
        return this;
    }

    public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checked, DialogInterface.OnClickListener listener) {
        builder.setSingleChoiceItems(items, checked, listener);
        return this;
    }

    public DialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * The inner builder already starts out cancelable, so this only undoes a setCancelable(false)
     * made directly on builder.
     */
    public DialogBuilder setCancelable() {
        builder.setCancelable(true);
        return this;
    }

    /**
     * A new dialog is created on each call, so calling show twice shows two dialogs.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
