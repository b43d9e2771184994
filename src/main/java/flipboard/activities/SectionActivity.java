package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.section.EmptyMagazineFragment;
import flipboard.gui.section.EmptyProfileFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragment$FLipHintType;
import flipboard.json.JsonSerializer;
import flipboard.model.Invite;
import flipboard.model.SectionInfo;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.AudioEventListener;

/**
 * Shows one section, named by the {@code extra_section_id} extra, as flippable pages. The other
 * extras (source, initial page, sponsored campaign, third-party launch, flip hint) go to the
 * section fragment. A magazine with nothing in it shows the empty-magazine screen, a person's
 * profile the person's counts; a section with no content otherwise closes, with the server's
 * message when it gave one.
 */
public class SectionActivity extends FlipboardActivity implements SectionFragment.Callback, Toolbar.OnMenuItemClickListener {
    private SectionFragment fragment;
    private Section section;

    public static Intent createIntent(Context context, String sectionId) {
        return new Intent(context, SectionActivity.class).putExtra("extra_section_id", sectionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_activity);
        Intent intent = getIntent();
        String sectionId = intent.getStringExtra("extra_section_id");
        // An id the user has no section for leaves section null. Then there is no title, menu
        // update or observer, but the fragment is still made from the id.
        section = manager.user.findSection(sectionId);
        if (section != null) {
            setTitle(section.getTitle());
            getToolbar().setTitle(section.getTitle());
        }
        getToolbar().inflateMenu(R.menu.section);
        getToolbar().setOnMenuItemClickListener(this);
        if (section != null) {
            updateMenu();
            section.addObserver(sectionObserver);
        }
        // After recreation the restored fragment is found under this tag and reused, not added
        // twice.
        fragment = (SectionFragment) getSupportFragmentManager().findFragmentByTag("section");
        if (fragment == null) {
            String hint = intent.getStringExtra("extra_flip_hint");
            // A missing hint means none, and an unknown hint name makes valueOf throw. A missing
            // page index is passed as -1.
            fragment = SectionFragment.newInstance(sectionId, intent.getBooleanExtra("extra_launched_from_samsung", false),
                    intent.getBooleanExtra("launched_by_sstream", false),
                    hint != null ? SectionFragment$FLipHintType.valueOf(hint) : SectionFragment$FLipHintType.none,
                    intent.getIntExtra("extra_initial_page_index", -1), intent.getStringExtra("extra_usage_sponsored_campaign"),
                    intent.getStringExtra("source"));
            getSupportFragmentManager().beginTransaction().add(R.id.section_container, fragment, "section").commit();
        }
        SectionFragment.showContributorHint(this, intent);
        SectionFragment.showNewMagazineHint(this, intent);
        final String invite = intent.getStringExtra("extra_invite");
        // Only on a fresh start, so a recreated screen does not accept the invitation again.
        if (invite != null && section != null && savedInstanceState == null) {
            // Opened from an invitation to contribute: the section hands it to its fragment,
            // which acts on it after the next update.
            manager.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The invitation is sent before fetchNew, so it is already held when that
                    // update ends.
                    section.notifyObservers(Section.Message.ACCEPT_INVITE, JsonSerializer.fromJson(invite, Invite.class));
                    section.fetchNew(false, null, null);
                }
            });
        }
    }

    @Override
    public void onAttachFragment(Fragment attached) {
        super.onAttachFragment(attached);
        // Restored fragments attach during super.onCreate, so the callback is set here and not
        // where the fragment is made.
        if (attached instanceof SectionFragment) {
            ((SectionFragment) attached).callback = this;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment gets the item first. The activity's own handling runs only when there is no
        // fragment or the fragment declines it.
        return fragment != null && fragment.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Results of screens the fragment started through this activity go to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes with bits above the low 16 come from requests the support library started for a
        // fragment and routes there itself. Only the activity's own codes are passed on.
        if (requestCode >> 16 == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * May be called off the main thread.
     */
    @Override
    public void onNoContent() {
        manager.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (section != null && (section.isMagazine() || section.isProfile()) && section.isLoaded()) {
                    // The empty screen shows over the section's fragment, which stays to act on the
                    // menu and on what the screens it opens send back.
                    if (getSupportFragmentManager().findFragmentByTag("empty") == null) {
                        // commitAllowingStateLoss is used because the posted runnable can run
                        // after the activity's state was saved.
                        getSupportFragmentManager().beginTransaction().hide(fragment)
                                .add(R.id.section_container, section.isMagazine() ? new EmptyMagazineFragment() : new EmptyProfileFragment(), "empty")
                                .commitAllowingStateLoss();
                        // Run at once, so a second onNoContent finds the "empty" tag and does not
                        // add another screen.
                        getSupportFragmentManager().executePendingTransactions();
                    }
                } else {
                    // An unknown section, or one that is not a loaded magazine or profile, closes.
                    // The server's error shows first when there is one.
                    if (section != null && section.lastError != null) {
                        Toaster.showError(SectionActivity.this, section.lastError);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * The end page's button.
     */
    public void onBackToTopClicked(View view) {
        fragment.onBackToTopClicked(view);
    }

    public void restartSection(String sectionId, String navFrom) {
        // The screen is replaced by a new one for the section, with navFrom as its source.
        finish();
        startActivity(createIntent(this, sectionId).putExtra("source", navFrom));
    }

    public void showSearch() {
        startActivity(new Intent(this, SearchTabletActivity.class));
    }

    /**
     * Shows the section's new title after its header changed.
     */
    public void updateHeader(SectionInfo headerInfo) {
        if (headerInfo != null) {
            // A null header leaves the title as it is.
            getToolbar().setTitle(headerInfo.title);
        }
    }

    @Override
    public String getScreenName() {
        return "section";
    }

    // Section menu: the header title and the menu items that apply to this section.

    /**
     * The title of the section's pages opens the subsection picker.
     */
    public void onTitleClicked(View view) {
        fragment.onTitleClicked(view);
    }

    /**
     * After each update of the section, the header shows its title and the menu its state.
     */
    private final AudioEventListener<Section, Section.Message, Object> sectionObserver = new AudioEventListener<Section, Section.Message, Object>() {
        @Override
        public void onEvent(Section sender, Section.Message message, Object data) {
            // Other messages leave the header and menu alone. The post is there because the
            // observer may be called off the main thread.
            if (message == Section.Message.END_UPDATE || message == Section.Message.CONTRIBUTORS_CHANGED) {
                manager.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getToolbar().setTitle(section.getTitle());
                        updateMenu();
                        // Items that come after the empty screen show on the section's pages.
                        Fragment empty = getSupportFragmentManager().findFragmentByTag("empty");
                        if (empty != null && section.hasItems()) {
                            // Removed only once the section has items, so an update that brings
                            // none keeps the empty screen.
                            getSupportFragmentManager().beginTransaction().remove(empty).show(fragment).commitAllowingStateLoss();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (section != null) {
            // Otherwise the section would keep calling the observer of a finished screen.
            section.removeObserver(sectionObserver);
        }
        super.onDestroy();
    }

    /**
     * A touch may be the one that opens the menu, so it shows the section's state as it is now.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (section != null) {
            updateMenu();
        }
    }

    /**
     * Shows the menu items that apply: magazine actions to its owner or contributors, mute and
     * block on someone else's profile, tablet and developer items where they are on.
     */
    void updateMenu() {
        Menu menu = getToolbar().getMenu();
        User user = manager.user;
        boolean signedIn = !user.isAnonymous();
        boolean tablet = FlipboardApplication.instance.isTablet;
        // Owning needs a signed-in user whose uid matches the magazine's userid, so anonymous
        // users get none of the magazine items.
        boolean ownMagazine = section.isMagazine() && signedIn && user.uid.equals(section.meta.userid);
        // Contributor excludes the owner, so the two are never both true.
        boolean contributor = section.isMagazine() && signedIn && !ownMagazine && section.isJoined();
        // Mute and block appear only on another person's profile that has a profile link.
        boolean otherProfile = section.isProfile() && signedIn && !section.isMyProfile() && section.meta.profileSectionLink != null;
        menu.findItem(R.id.section_open_content_drawer).setVisible(tablet);
        menu.findItem(R.id.section_open_search).setVisible(tablet || manager.developerMode);
        menu.findItem(R.id.section_share_section).setVisible(!section.meta.isPrivate);
        menu.findItem(R.id.section_flip_into).setVisible(signedIn && !section.meta.isPrivate);
        menu.findItem(R.id.menu_flip_compose).setVisible((ownMagazine || contributor) && section.meta.profileSectionLink != null);
        menu.findItem(R.id.section_open_compose).setVisible(User.canCompose() && (ownMagazine || contributor));
        menu.findItem(R.id.section_edit_magazine).setVisible(ownMagazine);
        menu.findItem(R.id.section_reset_cover_magazine).setVisible(ownMagazine);
        // Same prefix rule as MagazinePreferencesActivity: "abc" is looked up as "auth/abc".
        String magazineId = section.meta.remoteid.startsWith("auth/") ? section.meta.remoteid : "auth/" + section.meta.remoteid;
        // Leaving is offered only when the magazine is among the user's magazines.
        menu.findItem(R.id.section_remove_self_as_contributor).setVisible(contributor && user.findMagazine(magazineId) != null);
        menu.findItem(R.id.section_mute_user).setVisible(otherProfile);
        // One item both blocks and unblocks, titled by the current state.
        menu.findItem(R.id.section_block_user_toggle).setVisible(otherProfile)
                .setTitle(section.isBlockingAuthor() ? R.string.unblock_button : R.string.block_button);
        menu.findItem(R.id.section_shopping_cart).setVisible(section.meta.ecommerceCheckoutURL != null);
        menu.findItem(R.id.section_item_prominence_override).setVisible(manager.developerMode);
        menu.findItem(R.id.section_fake_refresh_new_items).setVisible(manager.developerMode);
        menu.findItem(R.id.section_insert_native_ad).setVisible(manager.developerMode);
    }
}
