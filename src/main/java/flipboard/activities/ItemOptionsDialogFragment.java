/*
 * Builds the options dialog of a long-pressed item. create fills the fields, and onCreateDialog
 * lists option keys in a ShareOptionsAdapter according to what the item, its section and the build
 * allow. The adapter serves as the rows and as the tap handler. Options it does not handle come
 * back through unhandledOptionListener, which opens the tuning menu.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ItemActions;

/**
 * The options of a long-pressed item, as a list (ShareOptionsAdapter) of what the item and its
 * section allow.
 */
public class ItemOptionsDialogFragment extends DialogFragment {
    /**
     * Told of an option the list does not handle itself: the home feed's tuning menu.
     */
    public interface UnhandledOptionListener {
        void onUnhandledOption();
    }

    FeedItem item;
    Section section;
    String navFrom;
    AlertDialog debugDialog;
    final FlipboardManager manager = FlipboardManager.instance;
    UnhandledOptionListener unhandledOptionListener;

    /**
     * Retained so the fields set by create, which are not kept in arguments, survive a
     * configuration change instead of coming back null.
     */
    public ItemOptionsDialogFragment() {
        setRetainInstance(true);
    }

    /**
     * The options of the item; a debug dialog adds the developer's list.
     */
    public static ItemOptionsDialogFragment create(final FlipboardActivity activity, final Section section, final FeedItem item,
                                                   final String navFrom, AlertDialog debugDialog) {
        ItemOptionsDialogFragment dialog = new ItemOptionsDialogFragment();
        dialog.section = section;
        dialog.item = item;
        dialog.navFrom = navFrom;
        dialog.debugDialog = debugDialog;
        dialog.unhandledOptionListener = new UnhandledOptionListener() {
            @Override
            public void onUnhandledOption() {
                ItemActions.showTuningMenu(activity, section, item, navFrom);
            }
        };
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ShareOptionsAdapter adapter = new ShareOptionsAdapter(this);
        // Item and section must be non-null here. The order of adds is the order of rows:
        // add-to-magazine leads, the magazine-only remove and promote follow, then share, which is
        // why canShareLink is tested twice.
        if (item.canShareLink) {
            adapter.options.add("option_add_to_magazine");
        }
        if (section.isMagazine()) {
            adapter.options.add("option_remove_from_magazine");
            adapter.options.add("option_promote_to_cover");
        }
        if (item.canShareLink) {
            adapter.options.add("option_share");
        }
        // Read later and view on web both need a source URL but are split so saving the image sits
        // between them.
        if (item.getSourceURL() != null) {
            adapter.options.add("option_read_later");
        }
        if (item.image != null) {
            adapter.options.add("option_save_image_to_disk");
        }
        if (item.getSourceURL() != null) {
            adapter.options.add("option_view_on_web");
        }
        if (section.isCoverStories()) {
            adapter.options.add("option_show_tuning_menu");
        }
        // Flagging is offered for every item; reporting a bug only in internal builds, and the
        // debug row only when create got a debug dialog.
        adapter.options.add("option_flag_inappropriate");
        if (manager.internalBuild) {
            adapter.options.add("option_report_bug");
        }
        if (debugDialog != null) {
            adapter.options.add("option_debug");
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(list);
        return dialog;
    }
}
