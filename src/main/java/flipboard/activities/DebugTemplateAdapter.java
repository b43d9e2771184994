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

/**
 * Debug list of every section page template; each row shows the template's name, description and
 * area previews, and a tap opens its details.
 */
final class DebugTemplateAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final DebugLayoutActivity activity;

    List<SectionPageTemplate> templates;

    DebugTemplateAdapter(DebugLayoutActivity activity) {
        this.activity = activity;

        // Holds the application's shared template list itself, so getCount and getView always see
        // its current contents.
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
        // The id is the row position, so ids change if the template list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SectionPageTemplate spt = getTemplate(position);
        // Builds a fresh row every time and ignores convertView, so no recycled row can show an
        // older template.
        LinearLayout l = new LinearLayout(activity);
        l.setOrientation(LinearLayout.VERTICAL);
        int space_extra = activity.getResources().getDimensionPixelSize(R.dimen.item_space_extra);
        l.setPadding(space_extra, space_extra, space_extra, space_extra);
        FLStaticTextView tv2 = new FLStaticTextView(activity);
        tv2.setText("Name: " + spt.name);
        l.addView(tv2);
        tv2 = new FLStaticTextView(activity);
        tv2.setText("Description: " + spt.description);
        l.addView(tv2);
        LinearLayout gl = new LinearLayout(activity);
        gl.setOrientation(LinearLayout.HORIZONTAL);
        gl.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp;
        // The portrait and landscape previews share the row by weights 10 and 15, so landscape
        // gets 15/25 of the width.
        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10);
        gl.addView(new AreaPreviewView(activity, activity, spt, true), lp);
        // The landscape preview is only added when the app supports landscape; otherwise the
        // portrait preview takes the whole row.
        if (FlipboardApplication.instance.supportsLandscape) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 15);
            lp.leftMargin = activity.itemSpacing;
            gl.addView(new AreaPreviewView(activity, activity, spt, false), lp);
        }
        l.addView(gl);
        return l;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterViews, View view, int position, long id) {
        SectionPageTemplate spt = getTemplate(position);
        TemplateDetailFragment f = new TemplateDetailFragment(this, spt);

        // Shows the detail fragment for the tapped template over the list; back returns to the list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).addToBackStack(null).commit();
    }
}
