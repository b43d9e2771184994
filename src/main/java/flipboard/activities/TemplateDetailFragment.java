package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.SectionPageTemplate;
import flipboard.toolbox.CollectionUtils;

/**
 * Shows one template as pretty-printed text, built from its toString output.
 */
final class TemplateDetailFragment extends BaseFragment {
    final DebugTemplateAdapter adapter;
    final SectionPageTemplate template;

    TemplateDetailFragment(DebugTemplateAdapter adapter, SectionPageTemplate spt) {
        this.adapter = adapter;
        template = spt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FLStaticTextView tv = new FLStaticTextView(inflater.getContext());
        // A light background so the text stays readable over whatever lies behind the fragment.
        tv.setBackgroundResource(R.color.background_light);
        tv.setText(CollectionUtils.prettyPrint(template.toString()));
        return tv;
    }
}
