/*
 * Profile tab fragment that shows either a signed-in profile or a sign-up screen, depending on
 * whether the user has a "flipboard" account. onCreateView wraps the content from
 * createContentView in a FrameLayout. The signed-in branch adds a header above a magazine grid,
 * and the anonymous branch binds a separate handler for the login buttons. Observers of the
 * manager and the user are added in onCreate and removed in onDestroy, so they span view
 * recreation. Metric taps from the header are routed through onMetricClick, and postRebuildContent
 * posts work to the UI thread through the manager.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsActivity;
import flipboard.activities.VisibilityAwareFragment;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.gui.GridHelper;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MetricTypeProvider;
import flipboard.gui.section.component.ProfileClickListener;
import flipboard.gui.section.header.ConfirmEmailHeaderView;
import flipboard.gui.section.header.ProfileHeaderView;
import flipboard.model.Magazine;
import flipboard.model.Metric;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.CollectionUtils;
import flipboard.util.ActivityNavigator;

import java.util.List;

public class ProfileFragmentScrolling extends VisibilityAwareFragment implements ProfileClickListener, MetricTypeProvider {
    /**
     * The four metric keys the header asks for; onMetricClick switches on these same strings.
     */
    private static final List<String> metricTypes = CollectionUtils.asList(new String[]{"articles", "magazineCount", "follower", "favorite"});
    FrameLayout container;
    /**
     * Assigned only in the signed-in branch of createContentView, so each use checks it for null.
     */
    MagazineGridComponent magazineGrid;

    /**
     * Bound from the header in the signed-in layout and from the whole view in the anonymous one,
     * so both layouts must contain header_view.
     */
    @Bind(R.id.header_view) protected ProfileHeaderView headerView;

    private ProfileFragmentScrolling$FlipboardObserver flipboardObserver = new ProfileFragmentScrolling$FlipboardObserver(this);
    private ProfileFragmentScrolling$UserObserver userObserver = new ProfileFragmentScrolling$UserObserver(this);

    static void postRebuildContent(ProfileFragmentScrolling scrolling) {
        FlipboardManager.instance.postOnUiThread(new ProfileFragmentScrolling$1(scrolling));
    }

    public static ProfileFragmentScrolling newInstance() {
        return new ProfileFragmentScrolling();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlipboardManager.instance.addObserver(flipboardObserver);
        FlipboardManager.instance.user.addObserver(userObserver);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A new wrapper is made on each view creation and kept in the field.
        this.container = new FrameLayout(getActivity());
        this.container.addView(createContentView(inflater, this.container));
        return this.container;
    }

    final View createContentView(final LayoutInflater inflater, final ViewGroup container) {
        final User user = FlipboardManager.instance.user;
        // A null account selects the anonymous layout, and the null is also passed on to the
        // header.
        final Account account = user.getAccount("flipboard");

        View v;
        if (account != null) {
            v = inflater.inflate(R.layout.tab_profile, container, false);

            View header;
            if (ConfirmEmailHeaderView.shouldShow(user)) {
                // Inflated without a parent because the grid adopts it as its header view.
                header = inflater.inflate(R.layout.tab_profile_header_with_confirm_email, null);
                ConfirmEmailHeaderView confirmEmailHeaderView = (ConfirmEmailHeaderView) header.findViewById(R.id.confirm_email_view);
                confirmEmailHeaderView.setActivity((FlipboardActivity) getActivity());
            } else {
                header = inflater.inflate(R.layout.tab_profile_header, null);
            }

            // Binding to the header means the settings and find-friends clicks, as well as
            // headerView, come from the header rather than from v.
            ButterKnife.bind(this, header);

            FLDynamicGridView magazineGridView = (FLDynamicGridView) v.findViewById(R.id.profile_tab_magazine_grid);
            magazineGrid = new MagazineGridComponent(magazineGridView);
            magazineGrid.listener = this;

            // The find-friends button is hidden in both layouts when suggested follows are turned
            // off in the app config.
            if (!FlipboardManager.instance.getAppConfig().EnableSuggestedFollows) {
                header.findViewById(R.id.find_friends_button).setVisibility(View.GONE);
            }

            magazineGrid.gridView.setHeaderView(header);
        } else {
            v = inflater.inflate(R.layout.tab_profile_anonymous, container, false);

            ButterKnife.bind(this, v);

            if (!FlipboardManager.instance.getAppConfig().EnableSuggestedFollows) {
                v.findViewById(R.id.find_friends_button).setVisibility(View.GONE);
            }

            headerView.setBackgroundColor(Color.WHITE);
            // A second binding on the same view sends the create-account and login taps to the
            // handler object.
            ButterKnife.bind(new ProfileFragmentScrolling$AccountLoginViewClickHandler(this), v);
        }

        headerView.setOnMetricClickListener(this);
        headerView.setAccount(account, user.uid);

        if (magazineGrid != null) {
            magazineGrid.setMagazines(user.getAllMagazines(), true);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlipboardManager.instance.removeObserver(flipboardObserver);
        FlipboardManager.instance.user.removeObserver(userObserver);
    }

    @Override
    public final List<String> getMetricTypes() {
        return metricTypes;
    }

    @Override
    public final void onMetricClick(Metric metric) {
        User user = FlipboardManager.instance.user;
        // Metric taps do nothing for users without a Flipboard account.
        if (user.isFlipboardAccountMissing()) {
            return;
        }

        switch (metric.type) {
            case "articles":
                ActivityNavigator.openSection((FlipboardActivity) getActivity(), new Section(FlipboardManager.instance.user.getAccount("flipboard")), "profile");
                break;
            case "magazineCount":
                if (magazineGrid != null) {
                    FLDynamicGridView gridView = magazineGrid.gridView;
                    // Scroll past the header row when the grid has one
                    final int position = GridHelper.getView(gridView.headerInfo) == null ? 0 : gridView.numColumns;
                    // With 3 columns and a header, for example, the target position is 3, the
                    // first magazine row; without a header it is 0.
                    gridView.smoothScrollToPositionFromTop(position, 0);
                }
                break;
            case "follower": {
                Account flipboardAccount = user.getAccount("flipboard");
                // Both the follower and favorite screens need the user's uid, so a null uid skips
                // them.
                if (user.uid != null) {
                    // The metric's raw value is passed along with the account name.
                    ActivityNavigator.showFollowers((FlipboardActivity) getActivity(), user.uid, flipboardAccount.getName(), metric.raw, "profile");
                }
                break;
            }
            case "favorite":
                if (user.uid != null) {
                    ActivityNavigator.showFavorites((FlipboardActivity) getActivity(), user.uid, "profile");
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.find_friends_button)
    public void onClickFindFriends() {
        User user = FlipboardManager.instance.user;
        flipboard.util.ActivityNavigator.showFindFriends(getActivity(), user.uid, "profile");
    }

    @OnClick(R.id.settings_button)
    public void onClickSettings() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public final void onMagazineClick(Magazine magazine) {
        ActivityNavigator.openMagazine((FlipboardActivity) getActivity(), magazine, "profile");
    }

    @Override
    public final void onShowLoginPrompt() {
        // The callback object passed to the prompt keeps a reference to this fragment.
        ActivityNavigator.showLoginPrompt((FlipboardActivity) getActivity(), "profile", false, null, null, 19632, new ProfileFragmentScrolling$2(this));
    }
}
