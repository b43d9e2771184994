package flipboard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.trello.rxlifecycle.ActivityEvent;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.json.JsonSerializer;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.rx.ActivityLifecycleProvider;
import flipboard.util.ItemActions;
import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base of every screen: the manager and settings, lifecycle events for Rx streams, the toolbar,
 * messages and the progress dialog.
 */
public abstract class FlipboardActivity extends AppCompatActivity implements ActivityLifecycleProvider {
    public static final Log activitiesLog = Log.getLog("activities");

    public final FlipboardManager manager = FlipboardManager.instance;
    public SharedPreferences preferences;
    /**
     * Whether the screen may intercept touches; the first-launch screens turn it off.
     */
    public boolean touchInterceptEnabled = true;
    public boolean resumed;
    /**
     * Whether the fragments are resumed, so fragment transactions and dialogs may run.
     * True while the screen's fragments are resumed.
     */
    public boolean fragmentsResumed;

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    private LoadingDialog progressDialog;

    /**
     * The name usage events give this screen.
     */
    public abstract String getScreenName();

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = manager.sharedPreferences;
        // Text takes the font size of the settings, over the device's own.
        String fontSize = FlipboardApplication.instance.fontSize;
        Configuration config = new Configuration(getResources().getConfiguration());
        // Scales the system's font scale, not this screen's, so an earlier scaling is not scaled
        // again. With a system scale of 1.0: "small" gives 0.85, "large" 1.15, and any other value
        // 1.0.
        config.fontScale = Resources.getSystem().getConfiguration().fontScale * ("small".equals(fontSize) ? 0.85f : "large".equals(fontSize) ? 1.15f : 1);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // The full screen setting hides the status bar on every screen.
        if (preferences.getBoolean("fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Runs after the font and window setup, so fragments restored in the base onCreate already
        // see both.
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // resumedActivities counts resumed screens across the app; each increment here is matched
        // by the decrement in onPause.
        manager.resumedActivities++;
        updateOrientation();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // CREATE, START and RESUME go out after super, while PAUSE, STOP and DESTROY go out before
        // it. Streams bound to an ending state end while the screen is still in it.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        resumed = false;
        fragmentsResumed = false;
        manager.resumedActivities--;
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // A progress dialog still showing when its screen is destroyed would leak its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    public FLToolbar getToolbar() {
        // Null when the layout has no R.id.toolbar view.
        return (FLToolbar) findViewById(R.id.toolbar);
    }

    /**
     * Shows short messages with an icon for success or failure.
     */
    public Toaster getMessageView() {
        return new Toaster(this);
    }

    public ProgressDialogBuilder progressDialogBuilder() {
        return new ProgressDialogBuilder(this);
    }

    /**
     * Shows the progress dialog the builder describes, in place of any shown before.
     */
    LoadingDialog createProgressRequest(ProgressDialogBuilder builder) {
        // Only one progress dialog is kept. The old one is dismissed and forgotten before the new
        // one is made.
        dismissProgressDialog();
        progressDialog = new LoadingDialog(this, builder.message);
        progressDialog.setCancelable(builder.cancelable);
        // A finishing screen keeps the dialog unshown but still holds it, so onDestroy clears it.
        if (!isFinishing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Starts this screen again, for settings that only apply to a new screen.
     */
    public void restart() {
        // The same intent, extras and all, so the new screen opens as this one did.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        fragmentsResumed = true;
    }

    /**
     * Sets the orientation this screen allows; called on every resume. Screens with their own
     * policy override it.
     */
    protected void updateOrientation() {
    }

    /**
     * Shows the dialog unless the screen is going away.
     */
    public void showDialogSafely(Dialog dialog) {
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void dismissDialogSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Opens the issue reporter about an item of a section, with a screenshot of this screen.
     */
    public void reportBug(Section section, FeedItem item) {
        openIssueReporter(section, item != null ? JsonSerializer.toJson(item) : null, null);
    }

    public void reportBug(Section section, List<FeedItem> items) {
        openIssueReporter(section, items != null ? JsonSerializer.toJson(items) : null, null);
    }

    protected void reportBug(Section section, String itemTitle, String shareUrl) {
        openIssueReporter(section, itemTitle, shareUrl);
    }

    private void openIssueReporter(Section section, String itemData, String sourceUrl) {
        Intent intent = new Intent(this, ReportIssueActivity.class);
        // Taken before the reporter starts, so the image shows this screen.
        File screenshot = takeScreenshot();
        if (screenshot != null) {
            intent.putExtra(ReportIssueActivity.SCREENSHOT_FILE_KEY, screenshot);
        }
        if (section != null) {
            intent.putExtra("feed_id", section.meta.remoteid);
            intent.putExtra("feed_data", JsonSerializer.toJson(section.meta));
        }
        intent.putExtra("item_data", itemData);
        intent.putExtra("source_url", sourceUrl);
        startActivity(intent);
    }

    /**
     * Draws the screen as it is now into a JPEG file; null when there is nothing to draw.
     */
    File takeScreenshot() {
        View view = getWindow().getDecorView();
        // A view not yet laid out has zero size, and createBitmap throws on a zero width or
        // height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name is the same every time, so each screenshot overwrites the last.
        File file = new File(getCacheDir(), "screenshot.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 80 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            activitiesLog.warning("Failed to save the screenshot: %-E", e);
            return null;
        } finally {
            // The bitmap is recycled on every path; only the file keeps the image.
            bitmap.recycle();
        }
    }

    // Back handlers: the latest added gets the back press first.
    private final List<BackHandler> backHandlers = new ArrayList<>();

    public void addBackPressedListener(BackHandler handler) {
        backHandlers.add(handler);
    }

    public void removeBackPressedListener(BackHandler handler) {
        backHandlers.remove(handler);
    }

    /**
     * Offers the back press to the handlers; true when one used it.
     */
    protected boolean dispatchBackPressed() {
        // Newest first; the first handler that returns true stops the walk.
        for (int i = backHandlers.size() - 1; i >= 0; i--) {
            if (backHandlers.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back runs only when no handler used the press.
        if (!dispatchBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The view that holds the screen's content.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Hook for a check of a newer app version; this build has no update service to ask.
     */
    public void checkHiddenVersionUpgrade() {
    }

    // Items
    /**
     * The item a started screen acts on, kept for its result.
     */
    public FeedItem currentItem;
    /**
     * The sheet of choices over this screen (sharing an item); made when first shown.
     */
    public BottomSheetLayout bottomSheet;

    /**
     * A read-later sign-in started for an item (request 1) saves the waiting item for later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result keeps currentItem. Clearing it after a save stops a later result from
        // saving it again.
        if (requestCode == 1 && resultCode == RESULT_OK && currentItem != null) {
            ItemActions.saveForLater(this, currentItem);
            currentItem = null;
        }
    }

    /**
     * Makes the screen a plain list of text rows, showing the empty text when it has none; the
     * rows are added to the adapter returned.
     */
    protected ArrayAdapter<String> showList(int emptyText, AdapterView.OnItemClickListener listener) {
        FrameLayout frame = new FrameLayout(this);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(emptyText);
        frame.addView(list);
        frame.addView(empty);
        // The list shows the empty text, laid over it in the same frame, while the adapter has no
        // rows.
        list.setEmptyView(empty);
        ArrayAdapter<String> rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(rows);
        list.setOnItemClickListener(listener);
        // Replaces whatever content the screen had.
        setContentView(frame);
        return rows;
    }
}
