/*
 * Runs the topic picker page: a cloud of topics to select, a search bar for finding more, and a
 * next button that submits the selection as sections to follow. Arguments from newInstance are
 * read in onCreate, and onCreateView wires every view and loads the topics. Touching the empty
 * search bar enters search mode, which shows cancel and hides next and the title. exitSearch, the
 * cancel button and the back press restore the cloud from the current selection. A submit needs
 * minimumTopics selections, and it either hands the sections to submitListener or adds them to the
 * user on a background thread and finishes the activity. Usage events are logged when the page
 * becomes visible and on pause, and onPause reads and resets topicsConfirmed.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.KeyboardCloseListener;
import flipboard.gui.SearchResultObserver;
import flipboard.gui.TopicSearchBar;
import flipboard.gui.Toaster;
import flipboard.gui.firstrun.FirstRunView;
import flipboard.gui.firstrun.TopicPickerCloud;
import flipboard.gui.firstrun.TopicPickerCloud$1;
import flipboard.gui.firstrun.TopicSelectionListener;
import flipboard.model.FirstRunSection;
import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.model.TopicInfo;
import flipboard.model.flapresponse.ServerTopicPickerResponse;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.RxLifecycle;
import flipboard.toolbox.usage.UsageEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public final class TopicPickerFragment extends BaseFragment implements BackHandler, SearchResultObserver {
    FLTextView cancelButton;
    TopicSearchBar searchBar;
    TopicPickerCloud topicCloud;
    FLTextView nextButton;
    /**
     * This is 0 when a Flipboard account exists and the app config value otherwise. It drives the
     * header text, the next button's look and the submit check.
     */
    int minimumTopics;
    /**
     * onPause sets this once it has logged a confirmed exit. After that, later pauses log no exit
     * event.
     */
    public boolean hasSubmitted;
    /**
     * When non-null, this receives the built sections instead of the fragment adding them itself.
     */
    TopicSubmitListener submitListener;
    /**
     * Nav from origin, logged as the usage event's nav_from.
     */
    private String navFrom;
    /**
     * When true and an account exists, onCreateView asks the server for recommended topics instead
     * of calling cloud.loadTopics.
     */
    private boolean inAppPicker;
    /**
     * Whether the user already had an account when the topics were submitted.
     */
    boolean existingUser;
    /**
     * Set when the selected topics were confirmed before the page was left.
     */
    boolean topicsConfirmed;
    /**
     * Counts sections added in the background task; each submit starts it again from 0.
     */
    int sectionsAdded;
    /**
     * Flag to determine if the view was visible and user interaction is relevant.
     */
    private boolean visible;
    FLTextView titleView;

    /**
     * The two argument keys must match the ones onCreate reads. Arguments are kept when the
     * fragment is recreated.
     */
    public static TopicPickerFragment newInstance(boolean inAppPicker, String navFrom) {
        TopicPickerFragment topicPickerFragment = new TopicPickerFragment();
        Bundle args = new Bundle(2);
        args.putString("argument_nav_from", navFrom);
        args.putBoolean("argument_is_inapp_picker", inAppPicker);
        topicPickerFragment.setArguments(args);
        return topicPickerFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // This assumes the fragment was built by newInstance. Without arguments, args is null and
        // this line throws.
        navFrom = args.getString("argument_nav_from");
        inAppPicker = args.getBoolean("argument_is_inapp_picker");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Pans the window instead of resizing it, and keeps the keyboard hidden when the page
        // opens.
        activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.category_picker_page, container, false);
        topicCloud = (TopicPickerCloud) view.findViewById(R.id.picker_topic_cloud);

        nextButton = (FLTextView) view.findViewById(R.id.category_next_button);
        nextButton.setOnClickListener(nextClickListener);
        titleView = (FLTextView) view.findViewById(R.id.generic_fragment_title);
        // With an account, the next button looks enabled from the start and no minimum applies.
        if (!FlipboardManager.instance.user.isFlipboardAccountMissing()) {
            titleView.setText(getResources().getString(R.string.follow_some_topics));
            nextButton.setBackgroundResource(R.drawable.paperbutton_round);
            nextButton.setText(getResources().getString(R.string.done_button));
            nextButton.setTextColor(getResources().getColor(R.color.gray_dark));
            minimumTopics = 0;
        } else {
            minimumTopics = FlipboardManager.instance.getAppConfig().MinimumTopicPickerCount;
            titleView.setText(Format.format(getResources().getString(R.string.first_launch_follow_n_more_topics, minimumTopics)));
        }
        searchBar = (TopicSearchBar) view.findViewById(R.id.picker_search_bar);
        cancelButton = (FLTextView) view.findViewById(R.id.category_cancel_button);
        searchBar.setSearchResultObserver(this);

        // Each touch on an empty search bar switches to search mode: the cloud is cleared, cancel
        // is shown, and next and the title are hidden. The touch is then still passed on to the
        // search bar's own handler.
        searchBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchBar.getText().length() == 0) {
                    topicCloud.clearRows();
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setText(getResources().getString(R.string.cancel_button));
                    nextButton.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                }
                return searchBar.onTouch(v, event);
            }
        });
        /*
         * Called on touches on the rows. Closes the keyboard and leaves an empty search.
         */
        topicCloud.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This acts only on ACTION_DOWN and returns false, so the cloud still receives the
                // touch and topic taps keep working.
                if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity() != null) {
                    final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    if (searchBar.getText().length() == 0) {
                        exitSearch();
                    }
                }

                return false;
            }
        });
        /*
         * Called when the keyboard has disappeared.
         */
        searchBar.setKeyBoardCloseListener(new KeyboardCloseListener() {
            @Override
            public void onKeyboardClosed() {
                // Trimming makes a query of only spaces count as empty, so closing the keyboard
                // leaves search mode.
                if (searchBar.getText().toString().trim().length() == 0) {
                    exitSearch();
                }
            }

        });
        /*
         * Callback when the topic selection changes.
         * Used to make sure we have the correct text in the cancelButton when exiting the search view, and to set the correct header text.
         */
        topicCloud.setOnSelectedTopicsChangedListener(new TopicSelectionListener() {

            @Override
            public void onSelectionChanged(TopicInfo lastSelectedTopic, Map<String, TopicInfo> selectedTopics) {
                // With at least one topic selected the button reads "OK", otherwise "cancel".
                int buttonText = (selectedTopics.size() > 0) ? R.string.ok_button : R.string.cancel_button;
                cancelButton.setText(getResources().getString(buttonText));
                // Take minimumTopics 3 for a user without a uid. One pick shows the one-topic
                // text, two shows "following n", and the third shows "great picks" with a pop
                // animation. A fourth pick, or reaching three by deselecting, matches no branch
                // and leaves the title unchanged. Users with a uid get "following n" for any count
                // above one.
                if (selectedTopics.isEmpty() == false) {
                    if (selectedTopics.size() == 1) {
                        titleView.setText(R.string.following_1_topic);
                    } else if (FlipboardManager.instance.user.hasUid() || selectedTopics.size() < minimumTopics) {
                        titleView.setText(Format.format(getResources().getString(R.string.following_n_topics), selectedTopics.size()));
                    } else if (selectedTopics.size() == minimumTopics && lastSelectedTopic.isSelected) {
                        titleView.setText(getResources().getString(R.string.first_launch_great_picks));
                        Animation popAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_pop);
                        titleView.setAnimation(popAnimation);
                    }
                } else {
                    Resources resources = getResources();
                    String headerText = resources.getString(R.string.first_launch_follow_n_more_topics, minimumTopics);
                    String header = Format.format(headerText);
                    // With nothing selected, the header asks for the minimum count, unless an
                    // account exists.
                    if (!FlipboardManager.instance.user.isFlipboardAccountMissing()) {
                        header = resources.getString(R.string.follow_some_topics);
                    }
                    titleView.setText(header);
                }
                // This only changes the look; the button stays clickable, and the click handler
                // enforces the minimum. With a minimum of 0 the enabled look always applies.
                if (selectedTopics.size() >= minimumTopics) {
                    nextButton.setBackgroundResource(R.drawable.paperbutton_round);
                    nextButton.setTextColor(getResources().getColor(R.color.gray_dark));
                } else if (selectedTopics.size() < minimumTopics) {
                    nextButton.setTextColor(getResources().getColor(R.color.gray_medium));
                    nextButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This does the same reset as exitSearch, but it also hides the keyboard and skips
                // the check that search mode is open.
                if (searchBar != null) {
                    final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    searchBar.setText("");
                }
                topicCloud.populate(topicCloud.getSelectedTopics());
                v.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);

            }
        });
        topicCloud.requestFocus();
        
        
      //Get the recommended topics
        final TopicPickerCloud cloud = topicCloud;
        // Fetches recommended topics on the background scheduler. The result is delayed by one
        // second, tied to the cloud view's lifecycle through RxLifecycle, and delivered on the
        // main thread to the cloud's handler.
        if (inAppPicker && !FlipboardManager.instance.user.isFlipboardAccountMissing()) {
    		Observable<ServerTopicPickerResponse> obs = AuthorizationService.client().getRecommendedTopics(true, 400);
    		obs = obs.subscribeOn(FlipboardManager.backgroundScheduler);
    		obs.delay(1L, TimeUnit.SECONDS).compose(RxLifecycle.<ServerTopicPickerResponse>bindView(cloud)).observeOn(AndroidSchedulers.mainThread()).subscribe(new TopicPickerCloud$1(cloud));
    	} else
                cloud.loadTopics();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            // While the fragment is started, back presses reach onBackPressed, so they close
            // search mode first; onStop removes this listener.
            activity.addBackPressedListener(this);
        }
    }

    /*
     * This listener submits the selected topics.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            FlipboardManager flipboardManager = FlipboardManager.instance;
        	
            // Recorded at submit time; onPause also reads it to choose the method field of the
            // exit event.
            existingUser = FlipboardManager.instance.user.hasUid();
            
            Collection<TopicInfo> selectedTopics = topicCloud.getSelectedTopics().values();

            // Below the minimum nothing is submitted, and only users without a uid see a toast.
            if (selectedTopics.size() < minimumTopics) {
                if (!existingUser) {
                    String text = Format.format(getResources().getString(R.string.first_launch_follow_n_more_topics), minimumTopics);
                    Toaster.show(getActivity(), text);
                }
            } else {
                topicsConfirmed = true;

                // A message of 0 means no progress dialog: users with a uid see the following
                // message, first launches see the building message, and all others see none.
                int progressText = 0;
                if (flipboardManager.user.hasUid()) {
                    progressText = R.string.following_topics;
                } else if (FlipboardManager.instance.firstLaunch) {
                    progressText = R.string.building_your_flipboard;
                }
                if (progressText != 0) {
                    ((FlipboardActivity) getActivity()).progressDialogBuilder().setMessage(progressText).show();
                }
                // Positions follow the iteration order of the selected topics, so three topics get
                // "0", "1" and "2".
                final Set<FirstRunSection> sections = new HashSet<>();
                int position = 0;
                for (TopicInfo topicInfo : selectedTopics) {
                    FirstRunSection firstRunSection = new FirstRunSection();
                    firstRunSection.title = topicInfo.title;
                    firstRunSection.remoteid = topicInfo.remoteid;
                    firstRunSection.position = String.valueOf(position);
                    firstRunSection.feedType = topicInfo.feedType;
                    sections.add(firstRunSection);
                    position++;
                }

                if (submitListener != null) {
                    submitListener.onTopicsSubmitted(sections, view);
                } else {
                    // A one-item observable, so doOnNext runs once, with the current user, on the
                    // background scheduler.
                    Observable<User> userObservable = Observable.from(new User[]{FlipboardManager.instance.user});
                    userObservable = userObservable.subscribeOn(FlipboardManager.backgroundScheduler);
                    userObservable.doOnNext(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            sectionsAdded = 0;
                            for (FirstRunSection section : sections) {
                                // The third argument is true only for the last section iterated.
                                // For three sections it is false, false, true.
                                user.addSectionWithOptions(new Section(section, section.title), true, sectionsAdded == sections.size() - 1, "topic_picker");
                                sectionsAdded++;
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }).subscribe();
                }
            }
        }
    };

    /**
     * Returns true only when search mode was open, which is detected by the cancel button being
     * visible. In that case it clears the query and rebuilds the cloud from the selected topics.
     */
    public final boolean exitSearch() {
        boolean searchOpen = false;
        if ((topicCloud != null) && (cancelButton != null) && cancelButton.getVisibility() == View.VISIBLE) {
            searchOpen = true;
            searchBar.setText("");
            topicCloud.populate(topicCloud.getSelectedTopics());
            cancelButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
        return searchOpen;
    }

    @Override
    public void onSearchResults(List<SearchResultCategory> items, long time) {
        // The caller passes the start time as epoch milliseconds; the difference is the response
        // time.
        long responseTime = System.currentTimeMillis() - time;
        int numberCategoriesRetrieved = items.size();
        int topicCount = 0;

        final ArrayList<TopicInfo> topics = new ArrayList<>();
        for (SearchResultCategory category : items) {
            // Only categories named "topic", in any case, become TopicInfo entries and count
            // toward topicCount. Other categories count only toward numberCategoriesRetrieved.
            if (category.category.equalsIgnoreCase("topic")) {
                topicCount += category.searchResultItems.size();

                for (SearchResultItem result : category.searchResultItems) {
                    TopicInfo topicInfo = new TopicInfo();
                    topicInfo.feedType = "topic";
                    topicInfo.remoteid = (String) result.remoteid;
                    topicInfo.title = result.title;
                    topics.add(topicInfo);
                }
            }
        }
        boolean topResultOffered = false;
        if (!items.isEmpty()) {
            // Only the first category's name is checked for the top-result marker.
            topResultOffered = items.get(0).category.contains(SearchResultItem.FEED_TYPE_TOP_RESULT);
        }

        logInitialSearch(responseTime, searchBar.getText().toString(), topicCount, topResultOffered, numberCategoriesRetrieved, true);
        // The cloud is updated on the UI thread instead of from the callback's thread.
        FlipboardManager.instance.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                topicCloud.showTopics(topics, false, true);
            }
        });
    }

    @Override
    public void onSearchFailed(long time) {
        long responseTime = System.currentTimeMillis() - time;
        // A failure is logged with zero items, zero categories and success 0.
        logInitialSearch(responseTime, searchBar.getText().toString(), 0, false, 0, false);
    }

    @Override
    public void onClearResults() {
        FlipboardManager.instance.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                topicCloud.clearRows();
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed only if it closed search mode; otherwise it is left to the
        // activity.
        return exitSearch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible logs an enter event. Its method field depends on whether the user
        // currently has a uid.
        if (isVisibleToUser) {
            visible = true;
            UsageEvent event = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch);
            event.set(UsageEvent.CommonEventData.type, FirstRunView.PageType.category_selector);
            event.set(UsageEvent.CommonEventData.nav_from, navFrom);
            if (FlipboardManager.instance.user.hasUid()) {
                event.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.existing_user);
            } else {
                event.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user);
            }
            event.submit();
        } else {
            // Leaving the page hides the keyboard and closes search mode. This is skipped when the
            // fragment is not attached to an activity.
            visible = false;
            if (getActivity() != null) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                exitSearch();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An exit event is logged only while the page is visible and no confirmed exit has been
        // logged yet. success is 1 only if next was accepted since the last pause.
        if (visible && !hasSubmitted) {
            UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch);
            event.set(UsageEvent.CommonEventData.type, FirstRunView.PageType.category_selector);
            event.set(UsageEvent.CommonEventData.nav_from, navFrom);
            if (existingUser) {
                event.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.existing_user);
            } else {
                event.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user);
            }
            event.set(UsageEvent.CommonEventData.tap_count, topicCloud.getSelectedTopics().size());
            event.set(UsageEvent.CommonEventData.number_items, topicCloud.getShownItemsCount());
            if (topicsConfirmed) {
                event.set(UsageEvent.CommonEventData.success, 1);
            }
            else {
                event.set(UsageEvent.CommonEventData.success, 0);
            }
            if (topicsConfirmed) {
                hasSubmitted = true;
            }
            event.submit();
        }
        // This is cleared on every pause, so a later exit counts as a success only after a new
        // submit.
        topicsConfirmed = false;

    }

    @Override
    public void onStop() {
        super.onStop();
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity != null) {
            activity.removeBackPressedListener(this);
        }
    }

    /**
     * Logs a receive/search event tagged initial_search from topic_picker. The booleans are sent
     * as 1 or 0.
     */
    private static void logInitialSearch(long timeSpent, String searchTerm, int numberItems, boolean topResultOffered,
                                         int numberCategories, boolean success) {
        UsageEvent.create(UsageEvent.EventAction.receive, UsageEvent.EventCategory.search)
                .set(UsageEvent.CommonEventData.number_items, numberItems)
                .set(UsageEvent.CommonEventData.item_type, "initial_search")
                .set(UsageEvent.CommonEventData.nav_from, "topic_picker")
                .set(UsageEvent.CommonEventData.success, success ? 1 : 0)
                .set(UsageEvent.CommonEventData.time_spent, timeSpent)
                .set(UsageEvent.CommonEventData.search_term, searchTerm)
                .set("top_result_offered", topResultOffered ? 1 : 0)
                .set("number_categories", numberCategories)
                .submit();
    }
}
