/*
 * Runs the first-launch flow as a two-page vertical pager: a cover at position 0 and a topic
 * selector at position 1. onCreate loads the first-launch config and an empty selection set, or
 * takes them from the instance retained across a configuration change. When the user finishes
 * selecting, doneSelecting either adds the chosen sections to an account that already has a uid,
 * or starts building a Flipboard through beginBuilding, or sends the user to account creation
 * first and resumes building from onActivityResult. Lifecycle callbacks send first-launch usage
 * events and cancel or schedule the first-launch reminder. The static signInRequested flag links
 * onSignInClicked, onPause and onResume.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.firstrun.FirstRunView.PageType;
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

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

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

public class FirstLaunchTopicPickerActivity extends FlipboardActivity {
    private static int defaultPage = 1;

    /**
     * Static, so its value outlives this instance; it is set just before login starts and cleared
     * in every onResume.
     */
    private static boolean signInRequested;

    /**
     * Topics the user has picked; doneSelecting and the build launcher read it, and it is carried
     * across recreation by onRetainCustomNonConfigurationInstance.
     */
    Set<FirstRunSection> selectedSections;
    ConfigFirstLaunch firstLaunchConfig;
    /**
     * Holds the running build task so the config-polling timer can see when it has finished, and
     * so it survives recreation.
     */
    ActivityTask buildCallback;
    /**
     * True while a build is queued after a successful sign-up; it stops onResume and onPause from
     * reporting page entry and exit events during that time.
     */
    boolean buildPending;
    private VerticalViewPager pager;
    /**
     * Time of the first tap in the developer five-tap sequence; onFirstLaunchClick counts the
     * window from this tap.
     */
    private long lastTapTime = 0;
    private int tapCount = 0;
    private boolean hasScheduledReminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rest of onCreate uses manager.user and the config, so the activity closes at once
        // when the manager has not finished starting.
        if (!manager.isReady()) {
            finish();
            return;
        }

        if (isFinishing()) {
            return;
        }

        touchInterceptEnabled = false;

        // Non-null only when the activity is recreated after a configuration change; config
        // loading and user sync are then skipped and the prior selection is kept.
        TopicPickerParams params = (TopicPickerParams) getLastCustomNonConfigurationInstance();
        if (params != null) {
            selectedSections = params.categories;
            firstLaunchConfig = params.config;
            buildCallback = params.buildTask;
        } else {
            try {
                firstLaunchConfig = manager.loadFirstLaunchConfig();
            } catch (IOException e) {
                Log.main.error("Exception loading first launch config, can't create a new flipboard now");
                // Without the config there is nothing to build from, so the activity closes
                // instead of showing an empty picker.
                finish();
                return;
            }

            if (manager.isReady()) {
                // Debug builds start from an empty account with building turned off (the five-tap
                // gesture can turn it back on); other builds sync a non-local user and allow
                // building.
                if (manager.isDebugBuild()) {
                    manager.user.removeAllSections();
                    manager.buildFlipboardEnabled = false;
                } else {
                    if (!manager.user.isLocalOnly()) {
                        manager.syncUser();
                    }
                    manager.buildFlipboardEnabled = true;
                }
            }

            selectedSections = new HashSet<>();

            if (!manager.user.isLocalOnly()) {
                manager.syncUser();
            }
        }

        Intent intent = getIntent();
        setContentView(R.layout.first_run_vertical_pager);
        pager = (VerticalViewPager) findViewById(R.id.vertical_pager);
        pager.setAdapter(new TopicPickerPagerAdapter(this, getSupportFragmentManager()));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!manager.user.hasUid() && position == 1) {
                    // Report first impression after the user has paged to the category selector.
                    UsageEvent.create(EventAction.exit, EventCategory.firstlaunch)
                            .set(CommonEventData.type, PageType.cover)
                            .set(CommonEventData.success, 1)
                            .set(CommonEventData.method, MethodEventData.new_user)
                            .submit();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only on a fresh start, so the dialog is not shown again after a rotation restores the
        // saved state.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("extra_show_invite_dialog", false)) {
                AlertDialogFragment df = new AlertDialogFragment();
                df.setMessage(R.string.first_launch_required_message);
                df.setTitle(R.string.first_launch_required_title);
                df.setPositiveButton(R.string.ok_button);
                df.show(getSupportFragmentManager(), "account_required");
            }

        }


        if (intent.getBooleanExtra("extra_from_reminder_notification", false)) {
            FirstLaunchReminderReceiver.onReminderNotificationOpened();
            intent.removeExtra("extra_from_reminder_notification"); // only report once
        }
    }

    @Override
    public void onBackPressed() {
        // From the category selector, back returns to the cover instead of leaving the activity,
        // once the picker has had it (to leave search).
        if (pager != null && pager.getCurrentItem() == 1) {
            if (!dispatchBackPressed()) {
                pager.setCurrentItem(0);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.onActivityResumed(this);

        // Returning to the picker means the reminder is no longer needed; onDestroy schedules a
        // new one when the activity goes away.
        FirstLaunchReminderReceiver.cancelReminder();
        hasScheduledReminder = false;

        signInRequested = false;
        NotificationHelper.cancelNotification(this, FirstLaunchReminderReceiver.NOTIFICATION_ID);

        boolean newUser = !manager.user.hasUid();
        if (!buildPending) {
            // Report entrances to app pages.
            PageType pageType = getCurrentPageType();
            // A new user is reported on the cover or the selector, while an existing user is
            // reported only on the selector. getCurrentPageType can return null, and null matches
            // neither branch, so no event is sent.
            if ((newUser && PageType.cover == pageType) || PageType.category_selector == pageType) {
                UsageEvent event = UsageEvent.create(EventAction.enter, EventCategory.firstlaunch);
                event.set(CommonEventData.type, pageType);
                if (newUser && PageType.cover == getCurrentPageType()) {
                    // Counts cover views across launches in preferences; for example, a stored
                    // value of 2 is saved as 3 and sent as view_count 3.
                    int count = preferences.getInt("app_view_count", 0) + 1;
                    preferences.edit().putInt("app_view_count", count).apply();
                    event.set(CommonEventData.view_count, count);
                }
                event.set(CommonEventData.method, newUser ? MethodEventData.new_user : MethodEventData.existing_user);
                event.submit();
            }
        }

        if (manager.isReady() == false) {
            // Not ready: restart through LaunchActivity, which checks all state
            startActivity(LaunchActivity.createIntent(this));
            finish();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Report exits from the cover page.
        PageType pageType = getCurrentPageType();
        boolean newUser = !manager.user.hasUid();
        if (!buildPending && newUser && pageType == PageType.cover) {
            UsageEvent event = UsageEvent.create(EventAction.exit, EventCategory.firstlaunch);
            event.set(CommonEventData.type, pageType);
            // signInRequested is set by onSignInClicked just before the login screen opens, so the
            // pause it causes is reported as a successful exit.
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

        // The reminder is scheduled only on API 16 (Jelly Bean) or later and only while the
        // manager is ready.
        if (!hasScheduledReminder && manager.isReady() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FirstLaunchReminderReceiver.scheduleReminder(this);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Carries the selection, config and build task into the recreated activity, where onCreate
        // reads them back.
        return new TopicPickerParams(this, selectedSections, firstLaunchConfig, buildCallback);
    }

    @Override
    public final String getScreenName() {
        return "firstlaunch";
    }

    public void onFirstLaunchClick(View view) {
        // Developer gesture: five taps within seven seconds of the first tap turn building on. Tap
        // 1 records the time, taps 2 to 4 count up and show "3", "2" and "1 more", and tap 5
        // (tapCount already 4) turns it on and falls through to reset. A tap after the window with
        // tapCount above zero also falls through to reset.
        if (manager.developerMode && !manager.buildFlipboardEnabled) {
            if (lastTapTime > System.currentTimeMillis() - 7000) {
                if (tapCount == 4) {
                    Toaster.show(this, "Build Flipboard Enabled");
                    manager.buildFlipboardEnabled = true;
                } else {
                    tapCount++;
                    if (tapCount > 1) {
                        Toaster.show(this, "Tap " + (5 - tapCount) + " more times to enable Build Flipboard");
                    }
                    return;
                }
            } else if (tapCount == 0) {
                lastTapTime = System.currentTimeMillis();
                tapCount++;
                return;
            }
            tapCount = 0;
        }
    }

    public void onSignInClicked(View view) {
        signInRequested = true;
        // Clears any earlier session so the login screen starts from scratch; request code 1 leads
        // to onActivityResult, which finishes this activity on RESULT_OK.
        manager.loginSession = null;
        startActivityForResult(new Intent(FirstLaunchTopicPickerActivity.this, LoginActivity.class).putExtra("in_first_launch", true), 1);
    }

    public void doneSelecting(View v) {
        // With the device clock unset the user only sees a dialog and nothing is built or saved.
        if (FlipboardApplication.instance.isClockSet() == false) {
            AlertDialogFragment df = new AlertDialogFragment();
            df.setPositiveButton(R.string.ok_button);
            df.setMessage(R.string.date_not_set);
            df.show(getSupportFragmentManager(), "date");
        } else {
            FlipboardManager manager = FlipboardManager.instance;
            if (manager.user.hasUid()) {
                // we already have the uid: add the selected sections, save, relaunch
                Observable.just(manager.user)
                        .subscribeOn(FlipboardManager.backgroundScheduler)
                        .doOnNext(new Action1<User>() {

                            @Override
                            public final void call(User user) {
                                // With an empty selection nothing is added or launched, but
                                // completion still marks first run done and relaunches.
                                if (!selectedSections.isEmpty()) {
                                    List<Section> sections = new ArrayList<>();
                                    int pos = 0;

                                    for (FirstRunSection firstRunSection : selectedSections) {
                                        Section section = new Section(firstRunSection, firstRunSection.title);
                                        // Only the last section in the set's iteration order is
                                        // added with animation; with three picks, pos runs 0, 1, 2
                                        // and only pos 2 is animated.
                                        boolean animated = pos == selectedSections.size() - 1;
                                        boolean userInitiated = true;
                                        user.addSectionWithOptions(section, userInitiated, animated, "first_launch");
                                        sections.add(section);
                                        pos++;
                                    }

                                    boolean allowImageTransition = true;
                                    SectionLauncher.launchSections(FirstLaunchTopicPickerActivity.this, sections, null, allowImageTransition);
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new Action0() {

                            @Override
                            public final void call() {
                                FlipboardManager.instance.markFirstRunComplete();

                                startActivity(LaunchActivity.createIntent(FirstLaunchTopicPickerActivity.this));
                                finish();
                            }
                        }).subscribe();
            } else if (manager.buildFlipboardEnabled) {
                // Reached when there is no uid but building is allowed, for example in a non-debug
                // build or after the developer gesture.
                beginBuilding();
            } else {
                // launch login, build Flipboard after we get a valid user
                ActivityNavigator.startCreateAccount(this, true, null, null, 7737);
            }
        }
    }

    /**
     * Begins building Flipboard for this new user.
     */
    final void beginBuilding() {
        // The new task replaces any earlier one; on failure buildPending is cleared so page events
        // report again, and on success first run is marked complete and the build flag is reset.
        buildCallback = new ActivityTask(this) {
            @Override
            public final void onFailed() {
                super.onFailed();
                buildPending = false;
            }

            @Override
            public final void onSucceeded() {
                super.onSucceeded();

                manager.markFirstRunComplete();

                // clear the flag that signals we need to build Flipboard
                manager.buildFlipboardEnabled = false;
            }
        };
        // Offline, only an error dialog is shown and building does not start; the task created
        // above is left unused.
        if (!NetworkManager.instance.isOnline()) {
            String message = getString(R.string.fl_account_login_failed_offline_message);
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.setTitle(R.string.first_launch_failed_title);
            dialogFragment.message = message;
            dialogFragment.setNegativeButton(R.string.ok_button);
            dialogFragment.show(getSupportFragmentManager(), "error");
        } else {
            progressDialogBuilder().setMessage(R.string.building_your_flipboard).show();
            // When config is required but not loaded, only the settings load starts here; this
            // path does not queue the build launcher.
            if (!manager.isConfigLoaded() && manager.configSettingsRequired) {
                SettingsLoader.load(this);
            } else {
                final Runnable launcher = new Runnable() {

                    @Override
                    public final void run() {
                        SectionLauncher.buildFlipboard(FirstLaunchTopicPickerActivity.this, firstLaunchConfig, selectedSections, buildCallback);
                    }
                };
                // Marks the user as fresh before the build begins, on both the polling path and
                // the direct path.
                FlipboardManager.instance.sharedPreferences.edit().putBoolean("fresh_user", true).apply();
                if (!manager.isConfigLoaded()) {
                    // config is not loaded yet: poll until it is, then start building
                    // Polls every 500 ms, starting after 500 ms. It stops once config loads or the
                    // build task finishes, so it cannot run forever after a finished build.
                    manager.timer.schedule(new TimerTask() {
                        @Override
                        public final void run() {
                            if (manager.isConfigLoaded()) {
                                cancel();

                                // we now have config, onto building Flipboard
                                manager.runWhenConfigured("FirstRunActivity:tryBeginBuildingFlipboard:TimerTask:run", launcher);
                            } else if (buildCallback.finished) {
                                // build task is finished, kill this timer
                                cancel();
                            }
                        }
                    }, 500, 500);
                } else {
                    // Config is already loaded, so the launcher is handed straight to
                    // runWhenConfigured without polling.
                    manager.runWhenConfigured("FirstRunActivity:tryBeginBuildingFlipboard:configSettingsLoaded", launcher);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7737 is the request code used by startCreateAccount in doneSelecting.
        if (requestCode == 7737) {
            if (resultCode != RESULT_OK) {
                if (data != null) {
                    int result = data.getIntExtra("result", 0);
                    // A result extra of 101 opens the login screen with request code 1 instead,
                    // and marks the sign-in as requested for onPause reporting.
                    if (result == 101) {
                        signInRequested = true;
                        manager.loginSession = null;
                        startActivityForResult(new Intent(FirstLaunchTopicPickerActivity.this, LoginActivity.class), 1);
                    }
                }

                // After a failed or cancelled account creation, the selector fragment at position
                // 1 has its hasSubmitted flag cleared so the user can press done again.
                if (pager != null && pager.getCurrentItem() == 1) {
                    TopicPickerPagerAdapter adapter = (TopicPickerPagerAdapter) pager.getAdapter();
                    TopicPickerFragment pickerFragment = (TopicPickerFragment) adapter.fragments.get(1);
                    if (pickerFragment != null) {
                        // allow the user to submit the selection again
                        pickerFragment.hasSubmitted = false;
                    }
                }
            } else {
                // A successful result still needs a Flipboard account on the user; if it is
                // missing, no build starts and buildPending stays false.
                if (!manager.user.isFlipboardAccountMissing()) {
                    // user is now logged in, go ahead and create Flipboard
                    buildPending = true;
                    // Posted instead of called directly, so beginBuilding runs after
                    // onActivityResult returns and its dialogs are shown from a later UI pass.
                    FlipboardManager.instance.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            beginBuilding();
                        }
                    });
                } else {
                    buildPending = false;
                }
            }
        } else if (resultCode == RESULT_OK) {
            finish();
        }
        // The superclass is called last, after this activity has handled both request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the pager position to a page type: 0 gives cover, 1 gives category_selector, and any
     * other position gives null.
     */
    private PageType getCurrentPageType() {
        int position = pager.getCurrentItem();
        PageType pageType = null;
        if (position == 0) {
            pageType = PageType.cover;
        } else if (position == 1) {
            pageType = PageType.category_selector;
        }
        return pageType;
    }


}
