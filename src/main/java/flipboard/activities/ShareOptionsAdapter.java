/*
 * Lists the option keys of an item options dialog and acts on the one tapped. Each key maps to a
 * title and an icon when its row is built, and to an action on the dialog's item and section when
 * clicked, using the same keys in both switches. Every click dismisses the dialog, allowing state
 * loss. A key with no action then goes to the dialog's unhandledOptionListener when one is set.
 * The adapter never adds to the options list; it only reads it by position.
 */
package flipboard.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigService;
import flipboard.toolbox.Format;
import flipboard.util.DrawableUtil;
import flipboard.util.ImageSaver;
import flipboard.util.ItemActions;

import java.util.ArrayList;
import java.util.List;

final class ShareOptionsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final ItemOptionsDialogFragment dialog;
    /**
     * Option keys in display order; row i shows key i, and getItemId returns that position.
     */
    List<String> options = new ArrayList<>();

    @Override
    public final Object getItem(int i) {
        return getOption(i);
    }

    public ShareOptionsAdapter(ItemOptionsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getCount() {
        return this.options.size();
    }

    private String getOption(int i) {
        return this.options.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Options without an icon of their own fall back to the debug icon
        int iconRes = R.drawable.actionsheet_debug;
        // Every call inflates a fresh row, and the passed-in view is not reused.
        LayoutInflater layoutInflater = (LayoutInflater) this.dialog.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int measuredWidth = viewGroup.getMeasuredWidth();
        View rowView = layoutInflater.inflate(R.layout.item_option_share_row, viewGroup, false);
        // Rows take the parent's measured width, and a zero width keeps the width from the layout.
        if (measuredWidth != 0) {
            rowView.getLayoutParams().width = measuredWidth;
        }
        ImageView imageView = (ImageView) rowView.findViewById(R.id.item_option_share_row_image);
        FLTextView textView = (FLTextView) rowView.findViewById(R.id.item_option_share_row_text);
        String title;
        switch (getOption(i)) {
            case "option_add_to_magazine":
                title = this.dialog.getString(R.string.flip_ui_title);
                iconRes = R.drawable.actionsheet_flip;
                break;
            case "option_remove_from_magazine":
                title = this.dialog.getString(R.string.action_sheet_remove);
                break;
            case "option_promote_to_cover":
                title = this.dialog.getString(R.string.action_sheet_promote_to_cover);
                iconRes = R.drawable.actionsheet_promote;
                break;
            case "option_share":
                title = this.dialog.getString(R.string.share_button);
                iconRes = R.drawable.system_share;
                break;
            case "option_read_later":
                ConfigService loggedInService = this.dialog.manager.user.getLoggedInService();
                // Read later names the logged-in service by formatting its display name into
                // save_to_service_format; without a service or a display name it uses the generic
                // read_later text.
                title = loggedInService != null && loggedInService.displayName() != null
                        ? Format.format(this.dialog.getString(R.string.save_to_service_format), loggedInService.displayName())
                        : this.dialog.getString(R.string.read_later);
                iconRes = R.drawable.actionsheet_readlater;
                break;
            case "option_save_image_to_disk":
                title = this.dialog.getString(R.string.save_image_to_device);
                iconRes = R.drawable.actionsheet_camera;
                break;
            case "option_view_on_web":
                title = this.dialog.getString(R.string.view_on_web_popover);
                iconRes = R.drawable.actionsheet_web;
                break;
            case "option_show_tuning_menu":
                title = this.dialog.getString(R.string.tune_header);
                break;
            case "option_flag_inappropriate":
                title = this.dialog.getString(R.string.flag_inappropriate);
                iconRes = R.drawable.actionsheet_flag;
                break;
            case "option_report_bug":
                title = this.dialog.getString(R.string.internal_report_bug);
                iconRes = R.drawable.actionsheet_bug;
                break;
            case "option_debug":
                title = this.dialog.getString(R.string.debug);
                break;
            default:
                // An unknown key gets no icon and no title, which leaves an empty row.
                iconRes = 0;
                title = null;
                break;
        }
        // Icon 0 gives a null drawable, which clears the image view.
        Drawable drawable = iconRes != 0 ? ResourcesCompat.getDrawable(this.dialog.getResources(), iconRes, null) : null;
        // Only the system share icon is tinted, to gray40.
        if (iconRes == R.drawable.system_share) {
            imageView.setImageDrawable(DrawableUtil.tint(drawable, this.dialog.getResources().getColor(R.color.gray40)));
        } else {
            imageView.setImageDrawable(drawable);
        }
        textView.setText(title);
        return rowView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.dialog.getActivity();
        // Every key in the switch clears this flag, including option_debug without a debug dialog,
        // so only keys outside the switch stay unhandled.
        boolean unhandled = true;
        switch (getOption(i)) {
            case "option_view_on_web":
                ItemActions.viewOnWeb(flipboardActivity, this.dialog.item);
                unhandled = false;
                break;
            case "option_share":
                // Only share and add-to-magazine pass the dialog's navFrom along.
                ItemActions.share(flipboardActivity, this.dialog.item, this.dialog.section, this.dialog.navFrom);
                unhandled = false;
                break;
            case "option_save_image_to_disk":
                ImageSaver.saveImage(flipboardActivity, this.dialog.item, this.dialog.section);
                unhandled = false;
                break;
            case "option_read_later":
                ItemActions.saveForLater(flipboardActivity, this.dialog.item);
                unhandled = false;
                break;
            case "option_add_to_magazine":
                ItemActions.addToMagazine(flipboardActivity, this.dialog.section, this.dialog.item, this.dialog.navFrom);
                unhandled = false;
                break;
            case "option_remove_from_magazine":
                ItemActions.removeFromMagazine(flipboardActivity, this.dialog.item, this.dialog.section);
                unhandled = false;
                break;
            case "option_flag_inappropriate":
                ItemActions.flagInappropriate(flipboardActivity, this.dialog.section, this.dialog.item, null);
                unhandled = false;
                break;
            case "option_promote_to_cover":
                ItemActions.promoteToCover(flipboardActivity, this.dialog.item, this.dialog.section);
                unhandled = false;
                break;
            case "option_report_bug":
                ItemActions.reportBug(flipboardActivity, this.dialog.item, this.dialog.section);
                unhandled = false;
                break;
            case "option_debug":
                // When there is no debug dialog, the click still counts as handled and only
                // dismisses.
                if (this.dialog.debugDialog != null) {
                    this.dialog.debugDialog.show();
                    unhandled = false;
                    break;
                }
                unhandled = false;
                break;
            default:
                break;
        }
        // The dialog is dismissed before the fallback listener runs, and allowing state loss keeps
        // a click made after the activity saved its state from throwing.
        this.dialog.dismissAllowingStateLoss();
        if (unhandled && this.dialog.unhandledOptionListener != null) {
            this.dialog.unhandledOptionListener.onUnhandledOption();
        }
    }
}
