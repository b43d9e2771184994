/*
 * Builds the parent's alert, then makes an FLEditText set up from the public fields and uses it as
 * the dialog's view. Set the fields before the dialog is created. editText is replaced on each
 * onCreateDialog, and each stored action runs on the new field after its text is set. When
 * autoDismiss is false, the OK button's click handler is swapped once the dialog shows, so OK
 * reports to the listener and does not close the dialog.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.rengwuxian.materialedittext.validation.METValidator;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLEditText;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * An alert with a text field of at most maxLength characters; a one-line field (a name or title)
 * must not be empty. Without autoDismiss the OK button only tells the listener,
 * which closes the dialog once it accepts the text.
 */
public class EditTextDialogFragment extends AlertDialogFragment {
    public int inputType;
    public int maxLength;
    public boolean singleLine;
    public int maxLines;
    public CharSequence text;
    /**
     * Each action gets the field after its filters, hint and text are in place, so it can change
     * any of them.
     */
    public final List<Action1<FLEditText>> editTextActions = new ArrayList<>();
    public boolean autoDismiss = true;
    public FLEditText editText;
    private int placeholderId;

    public void setPlaceholder(int resId) {
        placeholderId = resId;
    }

    public void show(FlipboardActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent builds the title, message and buttons, and the dialog it returns is an
        // AlertDialog, so the cast holds.
        final AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        editText = new FLEditText(getActivity());
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        // singleLine also drives the validator below, so it decides both how the field shows lines
        // and whether blank text is rejected.
        editText.setSingleLine(singleLine);
        if (maxLines > 0) {
            editText.setMaxLines(maxLines);
        }
        if (maxLength > 0) {
            // This replaces any filters the field had; for example, maxLength 40 stops input at
            // forty characters, while 0 or less leaves the length open.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (placeholderId != 0) {
            editText.setHint(placeholderId);
        }
        editText.addValidator(new METValidator(getString(R.string.edit_text_required)) {
            @Override
            public boolean isValid(CharSequence input, boolean isEmpty) {
                // A multi-line field is always valid; a single-line one fails when it holds only
                // whitespace, such as "  ".
                return !(singleLine && input.toString().trim().isEmpty());
            }
        });
        // The text is set after the length filter, so a longer text is cut to maxLength as well.
        editText.setText(text);
        for (Action1<FLEditText> action : editTextActions) {
            action.call(editText);
        }
        // The field takes the dialog's view slot, after the parent's message and before the
        // buttons are shown.
        dialog.setView(editText);
        if (!autoDismiss) {
            // The button exists only once the dialog is shown, so the override waits for onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // A new click listener on the button skips both the automatic dismiss and the
                    // parent's positive callback. The listener then runs once per click and
                    // decides when to close the dialog.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPositiveClicked(EditTextDialogFragment.this);
                            }
                        }
                    });
                }
            });
        }
        return dialog;
    }
}
