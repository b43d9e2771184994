package flipboard.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import flipboard.activities.DetailActivity;
import flipboard.activities.LaunchActivity;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * A home-screen widget: the title and picture of one of the user's cover stories, the next one on
 * each update. A tap opens the story in the detail screen, or the app while there is no story.
 */
public abstract class FlipboardWidget extends AppWidgetProvider {
    /**
     * Extras of the intent a tap starts: the widget's type and what was tapped.
     */
    public static final String EXTRA_TYPE = "widget_type";
    public static final String EXTRA_METHOD = "widget_method";

    /**
     * The layout, holding widget_root, widget_image and widget_title.
     */
    abstract int getLayout();

    /**
     * The widget's name in usage events.
     */
    abstract String getType();

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance();
        // Stories are fetched here only while the manager holds none. Otherwise the update just
        // moves each widget on.
        if (!manager.hasItems()) {
            // Offline, the load waits for the network. Online, it runs only for a signed-in user
            // and at most once a minute: more than 60 * 1000 ms since lastUpdateTime.
            if (!NetworkManager.instance.isOnline()) {
                // The stories are loaded once the network returns (FlipboardWidgetManager$2).
                manager.needsRefresh = true;
            } else if (FlipboardManager.instance.user.isSignedIn() && System.currentTimeMillis() - manager.lastUpdateTime > 60 * 1000) {
                manager.loadSectionItems();
            }
        }
        // Pictures are loaded off the main thread; the widgets are updated back on it.
        final PendingResult result = goAsync();
        FlipboardManager.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Picked on the background thread, one per widget in id order. A null item means
                // no story yet and gives the loading view.
                final WidgetItem[] items = new WidgetItem[appWidgetIds.length];
                for (int i = 0; i < appWidgetIds.length; i++) {
                    items[i] = manager.nextItem(appWidgetIds[i]);
                }
                FlipboardManager.instance.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < appWidgetIds.length; i++) {
                            appWidgetManager.updateAppWidget(appWidgetIds[i], createViews(context, manager.getSection(), items[i], appWidgetIds[i]));
                        }
                        // goAsync returns null when onUpdate runs outside a broadcast. Finishing
                        // only after every widget is updated keeps the broadcast alive until then.
                        if (result != null) {
                            result.finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * section is read only when item is not null.
     */
    RemoteViews createViews(Context context, Section section, WidgetItem item, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
        Intent open;
        if (item == null) {
            views.setTextViewText(R.id.widget_title, context.getString(R.string.loading));
            open = new Intent(context, LaunchActivity.class);
        } else {
            views.setTextViewText(R.id.widget_title, item.feedItem.getTitle());
            // Without a loaded bitmap, the layout's own image stays.
            if (item.bitmap != null) {
                views.setImageViewBitmap(R.id.widget_image, item.bitmap);
            }
            open = new Intent(context, DetailActivity.class)
                    .putExtra("sid", section.meta.remoteid)
                    .putExtra("extra_current_item", item.feedItem.id);
        }
        // The started screen learns it came from a widget, which widget type it was, and whether
        // the tap opened the app or an item.
        open.putExtra("launch_from", "widget")
                .putExtra("extra_opened_from_widget", true)
                .putExtra(EXTRA_TYPE, getType())
                .putExtra(EXTRA_METHOD, item == null ? "app" : "item")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The widget id is the request code, so each widget has its own PendingIntent. With
        // FLAG_UPDATE_CURRENT, a shared code would let one widget's extras replace another's.
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, appWidgetId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return views;
    }
}
