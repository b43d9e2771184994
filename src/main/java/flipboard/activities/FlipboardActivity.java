package flipboard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.trello.rxlifecycle.ActivityEvent;

import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.ActivityLifecycleProvider;
import flipboard.util.Log;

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
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        fragmentsResumed = true;
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        resumed = false;
        fragmentsResumed = false;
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
        dismissProgressDialog();
        super.onDestroy();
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

    public FLToolbar getToolbar() {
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
        dismissProgressDialog();
        progressDialog = new LoadingDialog(this, builder.message);
        progressDialog.setCancelable(builder.cancelable);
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
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
