/*
 * Runs the first-launch category picker: it loads or restores the first-launch config and the set
 * of chosen sections, shows them in a FirstRunView, and toggles choices as tiles are tapped. When
 * done is tapped, a user who already has a uid gets the chosen sections added on a background
 * scheduler before control returns to LaunchActivity. Other users either build a new Flipboard
 * through SectionLauncher, or go to account creation and build once it returns OK. Lifecycle
 * callbacks send enter and exit usage events, guarded by exitReported so a finished flow is not
 * reported twice. They also manage the reminder notification, cancelling it on resume and
 * scheduling it on destroy.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.Toaster;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.firstrun.FirstRunView;
import flipboard.gui.firstrun.FirstRunView.PageType;
import flipboard.gui.firstrun.SelectCategoriesGrid;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.notifications.NotificationHelper;
import flipboard.receivers.FirstLaunchReminderReceiver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SettingsLoader;
import flipboard.service.User;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent.MethodEventData;
import flipboard.util.ActivityHelper;
import flipboard.util.ActivityNavigator;
import flipboard.util.ActivityTask;
import flipboard.util.Log;
import flipboard.util.SectionLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Activity shown on first launch, where the user picks the categories
 * used to build their Flipboard.
 */
public class FirstLaunchCategoryPickerActivity extends FlipboardActivity {

    /**
     * Static, so the flag is shared by every instance of this activity; it is set when the user
     * heads to LoginActivity, read in onPause to mark the exit a success, and cleared on each
     * onResume.
     */
    private static boolean signInRequested;
    /**
     * Smallest number of chosen sections that enables the done button; with 1, a single tile
     * selection is enough.
     */
    private static int minimumSelectionCount = 1;

    /**
     * Time of the first tap in a developer tap sequence; later taps in the sequence do not move
     * it, so the seven-second window counts from the first tap.
     */
    private long lastTapTime = 0;
    private int tapCount = 0;
    private FirstRunView firstRunView;

    /**
     * Chosen sections, seeded from the preselected ones or restored from a retained instance;
     * toggling relies on FirstRunSection equality.
     */
    Set<FirstRunSection>    selectedSections;
    ConfigFirstLaunch       firstLaunchConfig;
    ActivityTask            buildTask;
    private boolean         reminderPending;
    /**
     * Set once an exit event has been sent for the finished flow; while true, onResume and onPause
     * send no enter or exit events, and a failed build resets it.
     */
    boolean                 exitReported;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not return here, so the isFinishing() check below is what skips the rest
        // of setup when the manager is not ready.
        if (!FlipboardManager.instance.isReady()) {
            finish();
        }

        if (!isFinishing()) {
            touchInterceptEnabled = false;

            // Non-null only when the activity is recreated after a configuration change; it holds
            // what onRetainCustomNonConfigurationInstance returned, so selections, config and any
            // running build task carry over without reloading.
            CategoryPickerParams params = (CategoryPickerParams) getLastCustomNonConfigurationInstance();
            if (params != null) {
                selectedSections = params.categories;
                firstLaunchConfig = params.config;
                buildTask = params.buildTask;
            } else {
                try {
                    firstLaunchConfig = FlipboardManager.instance.loadFirstLaunchConfig();
                } catch (IOException e) {
                    // Without the config there is nothing to pick from, so the activity closes.
                    Log.main.error("Exception loading first launch config, can't create a new flipboard now");
                    finish();
                    return;
                }

                if (manager.isReady()) {
                    // Debug builds start from an empty section list with building disabled, so the
                    // developer taps in onFirstLaunchClick are needed to turn building on.
                    if (manager.isDebugBuild()) {
                        manager.user.removeAllSections();
                        manager.buildFlipboardEnabled = false;
                    } else {
                        boolean hasUid = !manager.user.isLocalOnly();
                        if (hasUid) {
                            manager.syncUser();
                        }
                        manager.buildFlipboardEnabled = true;
                    }
                }

                // A fresh selection starts with every section the config marks as preselected.
                selectedSections = new HashSet<FirstRunSection>();
                for (FirstRunSection section: firstLaunchConfig.SectionsToChooseFrom) {
                    if (section.preselected) {
                        selectedSections.add(section);
                    }
                }

                boolean hasUid = !manager.user.isLocalOnly();
                if (hasUid) {
                    manager.syncUser();
                }
            }

            Intent intent = getIntent();

            firstRunView = new FirstRunView(this);
            firstRunView.setData(firstLaunchConfig, selectedSections);
            // Start page comes from the launching intent, defaulting to the first page; a saved
            // flip_position below overrides it when the activity is restored.
            firstRunView.setCurrentViewIndex(intent.getIntExtra("extra_first_launch_start_page", 0));

            if (savedInstanceState != null) {
                int currentPage = savedInstanceState.getInt("flip_position");
                firstRunView.setCurrentViewIndex(currentPage);
            }
            setContentView(firstRunView);

            // Done stays disabled until at least minimumSelectionCount sections are chosen;
            // onTileClicked re-evaluates this after each toggle.
            firstRunView.setDoneEnabled(selectedSections.size() >= minimumSelectionCount);

            // Shown only on first creation, so a restore after rotation does not raise the dialog
            // again.
            if (savedInstanceState == null && getIntent().getBooleanExtra("extra_show_invite_dialog", false)) {
                AlertDialogFragment fragment = new AlertDialogFragment();
                fragment.setMessage(R.string.first_launch_required_message);
                fragment.setTitle(R.string.first_launch_required_title);
                fragment.setPositiveButton(R.string.ok_button);
                fragment.show(getSupportFragmentManager(), "account_required");
            }

            // Opening from the reminder notification is reported once; the extra is removed so
            // later reads of this intent do not count it again.
            if (intent.getBooleanExtra("extra_from_reminder_notification", false)) {
                FirstLaunchReminderReceiver.onReminderNotificationOpened();
                intent.removeExtra("extra_from_reminder_notification");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onActivityResumed(this);

        // Cancel any pending reminders
        FirstLaunchReminderReceiver.cancelReminder();
        reminderPending = false;
        // Returning to the screen clears the sign-in flag, so a later onPause counts as a success
        // only if sign-in is requested again.
        signInRequested = false;
        NotificationHelper.cancelNotification(this, FirstLaunchReminderReceiver.NOTIFICATION_ID);

        // Fresh means the user has no uid yet.
        boolean isFreshUser = !FlipboardManager.instance.user.hasUid();
        if (!exitReported) {
            FirstRunView.PageType pageType = firstRunView.getCurrentPageType();
            // Enter events go out for the category selector page for any user, and for the cover
            // page only for fresh users; other pages send none.
            if ((isFreshUser && PageType.cover == pageType) || PageType.category_selector == pageType) {
                UsageEvent event = UsageEvent.create(EventAction.enter, EventCategory.firstlaunch);
                event.set(CommonEventData.type, pageType);
                if (isFreshUser && PageType.cover == pageType) {
                    // Increment app launch count in shared preferences
                    int appViewCount = preferences.getInt("app_view_count", 0);
                    // Example: a stored count of 2 becomes 3, is written back, and 3 is sent as
                    // view_count.
                    appViewCount += 1;
                    preferences.edit().putInt("app_view_count", appViewCount).apply();
                    event.set(CommonEventData.view_count, appViewCount);
                }

                if (isFreshUser) {
                    event.set(CommonEventData.method, MethodEventData.new_user);
                } else {
                    event.set(CommonEventData.method, MethodEventData.existing_user);
                }
                event.submit();
            }
        }

        // If the manager is no longer ready, control goes back through LaunchActivity.
        if (!FlipboardManager.instance.isReady()) {
            startActivity(LaunchActivity.createIntent(this));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean isFreshUser = !FlipboardManager.instance.user.hasUid();
        // Only fresh users get an exit event here; existing users and flows already closed by
        // reportExit are skipped.
        if (!exitReported && isFreshUser) {
            UsageEvent event = UsageEvent.create(EventAction.exit, EventCategory.firstlaunch);
            event.set(CommonEventData.type, firstRunView.getCurrentPageType());
            // Leaving counts as a success only when the user went to sign in.
            if (!signInRequested) {
                event.set(CommonEventData.success, 0);
            } else {
                event.set(CommonEventData.success, 1);
            }
            event.set(CommonEventData.method, MethodEventData.new_user).submit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reminder is scheduled when the picker is destroyed, unless one is marked pending, and
        // only on Jelly Bean or later with a ready manager.
        if (!reminderPending && FlipboardManager.instance.isReady() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FirstLaunchReminderReceiver.scheduleReminder(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to reopen the same page.
        outState.putInt("flip_position", firstRunView.getCurrentViewIndex());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handed to the next instance through getLastCustomNonConfigurationInstance in onCreate.
        return new CategoryPickerParams(this, selectedSections, firstLaunchConfig, buildTask);
    }

    /**
     * Hidden developer switch for Build Flipboard, active only in developer mode while building is
     * off. Trace from a fresh start: tap 1 records the time and sets tapCount to 1; taps 2, 3 and
     * 4 within seven seconds of tap 1 raise it to 2, 3, 4 and toast 3, 2, 1 remaining; tap 5
     * enables building and resets the count.
     */
    public void onFirstLaunchClick(View button) {
        if (FlipboardManager.instance.developerMode && !FlipboardManager.instance.buildFlipboardEnabled) {
            if (lastTapTime > System.currentTimeMillis() - 7000) {
                if (tapCount != 4) {
                    tapCount++;
                    if (tapCount > 1) {
                        Toaster.show(this, "Tap " + (5 - tapCount) + " more times to enable Build Flipboard");
                    }
                    return;
                }
                Toaster.show(this, "Build Flipboard Enabled");
                FlipboardManager.instance.buildFlipboardEnabled = true;
            } else if (tapCount == 0) {
                lastTapTime = System.currentTimeMillis();
                tapCount++;
                return;
            }
            // Reached after enabling, or when a tap arrives after the window while a sequence is
            // in progress; either way the count starts over.
            tapCount = 0;
        }
    }

    public void onSignInClicked(View button) {
        // Marks the coming pause as a successful exit and clears any earlier login session before
        // opening LoginActivity in first-launch mode with request code 1.
        signInRequested = true;
        FlipboardManager.instance.loginSession = null;
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("in_first_launch", true), 1);
    }

    public void doneSelecting(View button) {
        // With the device clock unset only a dialog is shown; nothing is built.
        if (!FlipboardApplication.instance.isClockSet()) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setPositiveButton(R.string.ok_button);
            fragment.setMessage(R.string.date_not_set);
            fragment.show(getSupportFragmentManager(), "date");
        } else {
            final FlipboardManager fm = FlipboardManager.instance;
            // Existing users get the selected sections added to their account directly.
            if (fm.user.hasUid()) {
                // The single User is emitted on the background scheduler; doOnNext adds the
                // sections there, and doOnCompleted, switched to the main thread, marks first run
                // complete and relaunches LaunchActivity.
                Observable.from(new User[]{fm.user}).subscribeOn(FlipboardManager.backgroundScheduler).doOnNext(new Action1<Object>() {
                    @Override
                    public final void call(Object o) {
                        User user = (User) o;
                        // This runs on the background scheduler, so the sections are added off the
                        // main thread. The completion callback below is observed on the main
                        // thread.
                        if (!selectedSections.isEmpty()) {
                            int position = 0;
                            List<Section> sectionsToLaunch = new ArrayList<Section>();
                            for (FirstRunSection firstRunSection: selectedSections) {
                                Section section = new Section(firstRunSection, firstRunSection.title);
                                // Sections are added in set iteration order and only the last gets
                                // true as the third argument; with three chosen sections,
                                // positions 0 and 1 pass false and position 2 passes true.
                                user.addSectionWithOptions(section, true, position == selectedSections.size() - 1, "first_launch");
                                sectionsToLaunch.add(section);
                                position += 1;
                            }

                            // Skipped for an empty selection, yet completion still marks first run
                            // done.
                            SectionLauncher.launchSections(FirstLaunchCategoryPickerActivity.this, sectionsToLaunch, null, true);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                    @Override
                    public final void call() {
                        FlipboardManager.instance.markFirstRunComplete();
                        startActivity(LaunchActivity.createIntent(FirstLaunchCategoryPickerActivity.this));
                        finish();
                    }
                }).subscribe();
            } else if (fm.buildFlipboardEnabled) {
                // Users without a uid build directly when building is enabled; otherwise they go
                // to account creation with request code 7737, which onActivityResult handles.
                tryBeginBuildingFlipboard();
            } else {
                // Reported before leaving, so the pause that follows sends no failed exit event.
                reportExit(false);
                ActivityNavigator.startCreateAccount(this, true, null, null, 7737);
            }
        }
    }

    /**
     * Sends one successful exit event for the category selector page and sets exitReported, which
     * silences the lifecycle enter and exit events afterwards.
     */
    final void reportExit(boolean isExistingUser) {
        UsageEvent event = UsageEvent.create(EventAction.exit, EventCategory.firstlaunch);
        event.set(CommonEventData.type, FirstRunView.PageType.category_selector);
        if (isExistingUser) {
            event.set(CommonEventData.method, MethodEventData.existing_user);
        } else {
            event.set(CommonEventData.method, MethodEventData.new_user);
        }
        event.set(CommonEventData.success, 1).submit();
        exitReported = true;
    }

    final void tryBeginBuildingFlipboard() {
        // Captured once before the build starts, so the exit event reported on success uses the
        // user's state from this moment.
        final boolean isExistingUser = FlipboardManager.instance.user.hasUid();

        // Build callbacks: failure clears exitReported so lifecycle events resume; success marks
        // first run complete, turns building off and reports the exit.
        buildTask = new ActivityTask(this) {
            @Override
            public final void onFailed() {
                super.onFailed();
                exitReported = false;
            }

            @Override
            public final void onSucceeded() {
                super.onSucceeded();
                FlipboardManager.instance.markFirstRunComplete();
                FlipboardManager.instance.buildFlipboardEnabled = false;
                reportExit(isExistingUser);
            }
        };

        // Offline, only an error dialog is shown; the task just created is not started.
        if (!NetworkManager.instance.isOnline()) {
            String error = getString(R.string.fl_account_login_failed_offline_message);
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setTitle(R.string.first_launch_failed_title);
            fragment.message = error;
            fragment.setNegativeButton(R.string.ok_button);

            fragment.show(getSupportFragmentManager(), "error");
        } else {
            progressDialogBuilder().setMessage(R.string.building_your_flipboard).show();

            // When required settings are not loaded yet, only the settings load is started here
            // and the build is not begun.
            if (!manager.isConfigLoaded() && manager.configSettingsRequired) {
                SettingsLoader.load(this);
            } else {
                final Runnable completionTask = new Runnable() {
                    @Override
                    public final void run() {
                        SectionLauncher.buildFlipboard(FirstLaunchCategoryPickerActivity.this, firstLaunchConfig, selectedSections, buildTask);
                    }
                };

                // The fresh_user preference is written before the build is queued.
                FlipboardManager.instance.sharedPreferences.edit().putBoolean("fresh_user", true).apply();
                if (!manager.isConfigLoaded()) {
                    // Polls every 500 ms after a first 500 ms delay until config is loaded, then
                    // hands the build to runWhenConfigured; polling also stops once the build task
                    // has finished.
                    manager.timer.schedule(new TimerTask() {
                        @Override
                        public final void run() {
                            if (manager.isConfigLoaded()) {
                                cancel();
                                manager.runWhenConfigured("FirstRunActivity:tryBeginBuildingFlipboard:TimerTask:run", completionTask);
                            } else if (buildTask.finished) {
                                cancel(); // The build task already finished, stop polling
                            }
                        }
                    }, 500, 500);
                } else {
                    manager.runWhenConfigured("FirstRunActivity:tryBeginBuildingFlipboard:configSettingsLoaded", completionTask);
                }
            }
        }
    }

    public void onTileClicked(View tile) {
        // Each tile carries its FirstRunSection as its view tag.
        FirstRunSection document = (FirstRunSection) tile.getTag();
        boolean added = false;
        // Set.remove returns true when the section was chosen, so one tap toggles: a chosen
        // section is dropped and an unchosen one is added.
        if (selectedSections.remove(document)) {
            added = false;
        } else {
            selectedSections.add(document);
            added = true;
        }

        firstRunView.setDoneEnabled(selectedSections.size() >= minimumSelectionCount);
        SelectCategoriesGrid.setTileSelected(this, tile, (FLStaticTextView) tile.findViewById(R.id.first_run_tile_title), document, added);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7737 is the request code doneSelecting uses for account creation.
        if (requestCode == 7737) {
            if (resultCode == RESULT_OK) {
                // Building starts only when a Flipboard account now exists; exitReported is set
                // first so lifecycle callbacks send no enter or exit event meanwhile, and the
                // build is posted to the UI thread rather than run inside this callback.
                boolean hasFlipboardUser = !FlipboardManager.instance.user.isFlipboardAccountMissing();
                if (hasFlipboardUser) {
                    exitReported = true;
                    FlipboardManager.instance.postOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            tryBeginBuildingFlipboard();
                        }
                    });
                } else {
                    exitReported = false;
                }
            } else if (data != null && data.getIntExtra("result", 0) == 101) {
                signInRequested = true;
                FlipboardManager.instance.loginSession = null;
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            }
        } else {
            // For other requests, such as the login started with code 1, an OK result closes the
            // picker.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final String getScreenName() {
        return "firstlaunch";
    }


}
