package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.section.EmptyMagazineFragment;
import flipboard.gui.section.SectionFragment;
import flipboard.gui.section.SectionFragment$FLipHintType;
import flipboard.model.SectionInfo;
import flipboard.service.Section;

/**
 * Shows one section, named by the {@code extra_section_id} extra, as flippable pages. The other
 * extras (source, initial page, sponsored campaign, third-party launch, flip hint) go to the
 * section fragment. A magazine with nothing in it shows the empty-magazine screen; a section with
 * no content otherwise closes, with the server's message when it gave one.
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
        section = manager.user.findSection(sectionId);
        if (section != null) {
            setTitle(section.getTitle());
            getToolbar().setTitle(section.getTitle());
        }
        getToolbar().inflateMenu(R.menu.section);
        getToolbar().getMenu().findItem(R.id.section_insert_native_ad).setVisible(manager.developerMode);
        getToolbar().setOnMenuItemClickListener(this);
        fragment = (SectionFragment) getSupportFragmentManager().findFragmentByTag("section");
        if (fragment == null) {
            String hint = intent.getStringExtra("extra_flip_hint");
            fragment = SectionFragment.newInstance(sectionId, intent.getBooleanExtra("extra_launched_from_samsung", false),
                    intent.getBooleanExtra("launched_by_sstream", false),
                    hint != null ? SectionFragment$FLipHintType.valueOf(hint) : SectionFragment$FLipHintType.none,
                    intent.getIntExtra("extra_initial_page_index", -1), intent.getStringExtra("extra_usage_sponsored_campaign"),
                    intent.getStringExtra("source"));
            getSupportFragmentManager().beginTransaction().add(R.id.section_container, fragment, "section").commit();
        }
        SectionFragment.showContributorHint(this, intent);
        SectionFragment.showNewMagazineHint(this, intent);
    }

    @Override
    public void onAttachFragment(Fragment attached) {
        super.onAttachFragment(attached);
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
        return fragment != null && fragment.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Results of screens the fragment started through this activity go to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                if (section != null && section.isMagazine() && section.isLoaded()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.section_container, new EmptyMagazineFragment())
                            .commitAllowingStateLoss();
                } else {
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
            getToolbar().setTitle(headerInfo.title);
        }
    }

    @Override
    public String getScreenName() {
        return "section";
    }
}
