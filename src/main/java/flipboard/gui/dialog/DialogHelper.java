/*
 * Builder gathers a title, a message, up to three buttons, a list of choices or a custom view, a
 * dismiss listener and cancelability, and create turns them into a DialogHelper. Buttons sit in
 * arrays indexed 0 positive, 1 negative, 2 neutral. A list is built as its own ListView and set as
 * the dialog's view, taking the place of any custom view. getListView returns that same list.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog, made by {@link DialogBuilder}: a title, a message, buttons, and a list of
 * choices that is shown together with the message.
 */
public class DialogHelper extends AlertDialog {
    /**
     * Set only by Builder.create when items were given, and null otherwise.
     */
    private ListView listView;

    DialogHelper(Context context, int style) {
        super(context, style);
    }

    /**
     * The platform's Material light alert theme, applied through DialogBuilder.applyDefaults.
     */
    public static int defaultStyle() {
        return android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    /**
     * Returns the list that create built, not the platform dialog's own list, because the items
     * are shown through setView.
     */
    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * Collects what the dialog holds and makes it.
     */
    public static class Builder {
        private final Context context;
        private int style;
        private CharSequence title;
        private CharSequence message;
        /**
         * Index 0 is positive, 1 negative and 2 neutral; a null entry leaves that button out.
         */
        private final CharSequence[] buttons = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
        private CharSequence[] items;
        /**
         * -2 marks a plain list with no checkmarks. Any other value makes the list single-choice
         * and is passed to setItemChecked.
         */
        private int checkedItem = -2;
        private DialogInterface.OnClickListener itemListener;
        private View view;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * Resource ids are turned into text at once through context, so a bad id fails here and
         * not in create.
         */
        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setButton(0, resId, listener);
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setButton(1, resId, listener);
        }

        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
            return setButton(2, resId, listener);
        }

        /**
         * Fills slot 0 directly, since the text is already given.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            buttons[0] = text;
            buttonListeners[0] = listener;
            return this;
        }

        /**
         * index picks the slot in both arrays, and a second call for the same index replaces the
         * first.
         */
        private Builder setButton(int index, int resId, DialogInterface.OnClickListener listener) {
            buttons[index] = context.getText(resId);
            buttonListeners[index] = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Passing -2 makes create build the plain kind of list, which closes on a tap.
            return setSingleChoiceItems(items, -2, listener);
        }

        /**
         * Choices of which one is checked; a checked item of -1 checks none.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public DialogHelper create() {
            final DialogHelper dialog = new DialogHelper(context, style);
            // The title is set even when null, while the message is set only when present.
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            // The index maps through -1 - i; for example, i = 1 gives -2, the negative button.
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] != null) {
                    // BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and -3
                    dialog.setButton(-1 - i, buttons[i], buttonListeners[i]);
                }
            }
            if (items != null) {
                // plain is fixed here and captured by the click handler below, so every tap on
                // this list follows the same rule.
                final boolean plain = checkedItem == -2;
                ListView list = new ListView(dialog.getContext());
                // A plain list uses the platform's one-line row, and a checkable list uses the
                // radio-button row.
                list.setAdapter(new ArrayAdapter<>(dialog.getContext(), plain ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_single_choice, items));
                if (!plain) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // Marks the starting choice; for example, checkedItem 1 puts the check on the
                    // second row.
                    list.setItemChecked(checkedItem, true);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (itemListener != null) {
                            // The dialog itself is passed as the DialogInterface, with the tapped
                            // row's position as which.
                            itemListener.onClick(dialog, position);
                        }
                        // a plain choice closes the dialog, as a checked one does not
                        if (plain) {
                            dialog.dismiss();
                        }
                    }
                });
                // Stored so that getListView returns this list.
                dialog.listView = list;
                dialog.setView(list);
            } else if (view != null) {
                dialog.setView(view);
            }
            // Dismissals from a button, a plain-list tap or a cancel all reach this one listener.
            dialog.setOnDismissListener(dismissListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public DialogHelper show() {
            DialogHelper dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
