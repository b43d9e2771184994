/*
 * Debug fragment that shows one page template as pretty-printed text on a light background. The
 * template comes straight from the adapter constructor or, after the system recreates the
 * fragment, from the application's template list by the index saved in the arguments.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.SectionPageTemplate;
import flipboard.toolbox.CollectionUtils;

public final class TemplateDetailFragment extends BaseFragment {
    final DebugTemplateAdapter adapter;
    SectionPageTemplate template;

    /**
     * Used when the system recreates the fragment: the template is found again by its position,
     * kept in the arguments.
     */
    public TemplateDetailFragment() {
        adapter = null;
    }

    TemplateDetailFragment(DebugTemplateAdapter adapter, SectionPageTemplate spt) {
        this.adapter = adapter;
        template = spt;
        Bundle arguments = new Bundle();
        // The adapter's list is the application's template list, so this index must still point at
        // the same entry when the fragment is recreated.
        arguments.putInt("template_index", adapter.templates.indexOf(spt));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set only by the adapter constructor; after recreation it is null and the saved index is
        // used.
        if (template == null) {
            template = FlipboardApplication.instance.sectionPageTemplates.get(getArguments().getInt("template_index"));
        }
        FLStaticTextView tv = new FLStaticTextView(inflater.getContext());
        tv.setBackgroundResource(R.color.background_light);
        tv.setText(CollectionUtils.prettyPrint(template.toString()));
        return tv;
    }
}
