// Small working replacement for the bottom sheet library's intent picker: a sheet with a title and
// a grid of the apps that resolve an Intent (PackageManager.queryIntentActivities), kept by an
// optional Filter, joined by the caller's own entries (mixins, which skip the filter), sorted by an
// optional comparator; a tap on an entry goes to the OnIntentPickedListener.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntentPickerSheetView extends LinearLayout {

    /** One entry of the picker: an app's activity, or an entry the caller adds with a tag. */
    public static class ActivityInfo {
        public final Drawable icon;
        public final String label;
        public final ComponentName componentName;
        public Object tag;

        public ActivityInfo(Drawable icon, String label, ComponentName componentName) {
            this.icon = icon;
            this.label = label;
            this.componentName = componentName;
        }
    }

    /** Decides whether a resolved activity is offered. */
    public interface Filter {
        boolean include(ActivityInfo info);
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    private final Intent intent;
    private final OnIntentPickedListener listener;
    private final GridView grid;
    private final List<ActivityInfo> items = new ArrayList<>();
    private List<ActivityInfo> mixins = new ArrayList<>();
    private Filter filter;
    private Comparator<ActivityInfo> sortMethod;

    public IntentPickerSheetView(Context context, Intent intent, CharSequence title, OnIntentPickedListener listener) {
        super(context);
        this.intent = intent;
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(16);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView);

        grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(dp(96));
        grid.setAdapter(new Adapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentPickerSheetView.this.listener.onIntentPicked(items.get(position));
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setSortMethod(Comparator<ActivityInfo> sortMethod) {
        this.sortMethod = sortMethod;
    }

    /** Entries offered beside the resolved apps, such as targets inside the calling app. */
    public void setMixins(List<ActivityInfo> mixins) {
        this.mixins = new ArrayList<>(mixins);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadItems();
    }

    private void loadItems() {
        PackageManager packageManager = getContext().getPackageManager();
        items.clear();
        items.addAll(mixins);
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            ActivityInfo info = new ActivityInfo(resolveInfo.loadIcon(packageManager),
                    resolveInfo.loadLabel(packageManager).toString(),
                    new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            if (filter == null || filter.include(info)) {
                items.add(info);
            }
        }
        if (sortMethod != null) {
            Collections.sort(items, sortMethod);
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ActivityInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            ActivityInfo info = items.get(position);
            Drawable icon = info.icon;
            if (icon != null) {
                icon.setBounds(0, 0, dp(48), dp(48));
            }
            view.setCompoundDrawables(null, icon, null, null);
            view.setText(info.label);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setMaxLines(2);
            view.setPadding(0, dp(8), 0, dp(8));
            return view;
        }
    }
}
