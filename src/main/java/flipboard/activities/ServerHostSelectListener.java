package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import flipboard.app.R;

/**
 * Picking "Custom" in the API server list closes it and asks for a new address.
 */
final class ServerHostSelectListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    ServerHostSelectListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows are told apart by their text. Only the one showing R.string.custom closes the list
        // and asks for an address; other picks leave the dialog open.
        Object picked = ((AlertDialog) dialog).getListView().getItemAtPosition(which);
        if (fragment.getString(R.string.custom).equals(picked)) {
            dialog.dismiss();
            fragment.showCustomServerUrlDialog();
        }
    }
}
