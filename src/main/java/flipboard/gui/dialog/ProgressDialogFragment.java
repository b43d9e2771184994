package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * A dialog that shows work in progress.
 */
public class ProgressDialogFragment extends DialogFragment {
}
