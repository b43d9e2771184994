/*
 * Lists every section page template from the application's template list for a debug screen and
 * opens a detail view for the one tapped. Each row shows name and description above a portrait
 * preview and, when the app supports landscape, a landscape preview beside it. A tap builds a
 * TemplateDetailFragment for that template and adds it over the activity's content on the back
 * stack.
 */
package flipboard.activities;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.SectionPageTemplate;

import java.util.List;

final class DebugTemplateAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final DebugLayoutActivity activity;

    List<SectionPageTemplate> templates;

    DebugTemplateAdapter(DebugLayoutActivity activity) {
        this.activity = activity;

        // TemplateDetailFragment saves a template's index in this list and, when recreated, looks
        // it up again in the same application list.
        templates = FlipboardApplication.instance.sectionPageTemplates;
    }

    @Override
    public Object getItem(int i) {
        return getTemplate(i);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    private SectionPageTemplate getTemplate(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SectionPageTemplate spt = getTemplate(position);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        int spaceExtra = activity.getResources().getDimensionPixelSize(R.dimen.item_space_extra);
        row.setPadding(spaceExtra, spaceExtra, spaceExtra, spaceExtra);
        FLStaticTextView label = new FLStaticTextView(activity);
        label.setText("Name: " + spt.name);
        row.addView(label);
        label = new FLStaticTextView(activity);
        label.setText("Description: " + spt.description);
        row.addView(label);
        LinearLayout previewRow = new LinearLayout(activity);
        previewRow.setOrientation(LinearLayout.HORIZONTAL);
        previewRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp;
        // Zero widths with weights 10 and 15 split the row 40 to 60, so on a 1000 px row the
        // previews get about 400 and 600 px less the margin; with no landscape preview the
        // portrait one takes the whole width.
        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10);
        previewRow.addView(new AreaPreviewView(activity, activity, spt, true), lp);
        if (FlipboardApplication.instance.supportsLandscape) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 15);
            lp.leftMargin = activity.itemSpacing;
            previewRow.addView(new AreaPreviewView(activity, activity, spt, false), lp);
        }
        row.addView(previewRow);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterViews, View view, int position, long id) {
        SectionPageTemplate spt = getTemplate(position);
        TemplateDetailFragment f = new TemplateDetailFragment(this, spt);

        // Shows the detail fragment for the tapped template over the list; back returns to the list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).addToBackStack(null).commit();
    }
}
