package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.BaseFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Shows a person's profile with no items: the header with their counts, each opening its list.
 */
public final class EmptyProfileFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The section comes from the activity's extra_section_id and is looked up among the user's
        // sections.
        Section section = FlipboardManager.instance.user.findSection(getActivity().getIntent().getStringExtra("extra_section_id"));
        SectionHeaderView header = new SectionHeaderView(getActivity(), section, "profile");
        // setup runs before showProfile.
        header.setup();
        header.showProfile();
        return header;
    }
}
