/*
 * Backs the tablet content drawer's category list, where items of type 1 are non-clickable headers
 * and all others are selectable rows. It keeps one selected index, and getView draws the highlight
 * and the dividers around it from that index. A click posts setSelectedPosition. That call hands
 * the item's children to the activity's child adapter and updates the activity's title. For
 * positions 1 to 3 it shows one of three fixed tab fragments, and for later ordinary rows it shows
 * the section list. Every call also logs a usage event.
 */
package flipboard.activities;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.TitleTextView;
import flipboard.model.ConfigFolder;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.usage.UsageEvent;

import java.util.ArrayList;
import java.util.List;

final class ContentDrawerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	int lastPosition;
	final ContentDrawerTabletActivity activity;
	final List<ContentDrawerListItem> items = new ArrayList<>();
	/**
	 * Index of the highlighted row. It starts at 1, which setSelectedPosition maps to the first
	 * tab fragment.
	 */
	int selectedPosition = 1;

	ContentDrawerAdapter(ContentDrawerTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object getItem(int i) {
		return this.getItemAt(i);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * List.get throws IndexOutOfBoundsException for an i outside 0..size-1, so callers must check
	 * the range first, as setSelectedPosition does.
	 */
	private ContentDrawerListItem getItemAt(int i) {
		return this.items.get(i);
	}

	private String getTitleAt(int i) {
		return this.getItemAt(i).getTitle();
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so ids change whenever the list contents shift.
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns, so a recycled header view is
		// never handed to a plain row or the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int i) {
		// Item type 1 is a header; every other item type uses the plain row layout.
		return this.getItemAt(i).getItemType() == 1 ? 1 : 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (this.getItemViewType(i) == 1) {
			HeaderViewHolder holder;
			if (view == null) {
				view = View.inflate(this.activity, R.layout.content_drawer_cat_row_header, null);
				holder = new HeaderViewHolder();
				holder.titleView = (TitleTextView) view.findViewById(R.id.title);
				view.setTag(holder);
			} else {
				holder = (HeaderViewHolder) view.getTag();
			}
			ContentDrawerListItem contentDrawerListItem = this.getItemAt(i);
			// This cast relies on every type-1 item being a ContentDrawerListItemHeader; any other
			// type-1 item throws ClassCastException here.
			ContentDrawerListItemHeader header = (ContentDrawerListItemHeader) contentDrawerListItem;
			User user = FlipboardManager.instance.user;
			String title;
			// With a Flipboard account, the favorites header shows the account name
			if (!user.isFlipboardAccountMissing() && header.category != null
					&& header.category.equalsIgnoreCase(this.activity.getResources().getString(R.string.add_more_favorites_title))) {
				Account account = user.getAccount("flipboard");
				title = account.getName();
				// An empty or null account name falls back to the screen name.
				if (TextUtils.isEmpty(title)) {
					title = account.userInfo.screenname;
				}
			} else {
				title = contentDrawerListItem.getTitle();
			}
			// A null title shows as empty text; any other title is upper-cased.
			holder.titleView.setText(title == null ? "" : title.toUpperCase());
		} else {
			RowViewHolder holder;
			if (view == null) {
				view = View.inflate(this.activity, R.layout.content_drawer_cat_row, null);
				holder = new RowViewHolder();
				holder.textView = (FLTextView) view.findViewById(R.id.content_drawer_cat_row_text);
				holder.dividerRight = view.findViewById(R.id.content_drawer_cat_row_divider_right);
				holder.dividerBottom1 = view.findViewById(R.id.content_drawer_cat_row_divider_bottom1);
				holder.dividerBottom2 = view.findViewById(R.id.content_drawer_cat_row_divider_bottom2);
				view.setTag(holder);
			} else {
				holder = (RowViewHolder) view.getTag();
			}
			holder.textView.setText(this.getTitleAt(i));
			// With selectedPosition 3, row 2 hides its bottom dividers so no line sits on top of
			// the highlight, while rows 0, 1, 4 and beyond show them.
			if (i != this.selectedPosition) {
				holder.dividerRight.setVisibility(View.VISIBLE);
				if (i == this.selectedPosition - 1) {
					holder.dividerBottom1.setVisibility(View.INVISIBLE);
					holder.dividerBottom2.setVisibility(View.INVISIBLE);
				} else {
					holder.dividerBottom1.setVisibility(View.VISIBLE);
					holder.dividerBottom2.setVisibility(View.VISIBLE);
				}
				// Each branch resets every divider, the background, the text colour and the
				// shadow, because a recycled view keeps whatever the last position set.
				view.setBackgroundDrawable(null);
				holder.textView.setTextColor(this.activity.getResources().getColor(R.color.true_black));
				holder.textView.setShadowLayer(0.01f, 0.0f, 2.0f, Color.argb(102, 255, 255, 255));
			} else {
				holder.dividerRight.setVisibility(View.GONE);
				holder.dividerBottom1.setVisibility(View.INVISIBLE);
				holder.dividerBottom2.setVisibility(View.INVISIBLE);
				view.setBackgroundResource(R.drawable.content_drawer_cat_selected);
				holder.textView.setTextColor(Color.WHITE);
				holder.textView.setShadowLayer(0.01f, 0.0f, -2.0f, Color.argb(102, 0, 0, 0));
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int i) {
		return this.getItemViewType(i) != 1;
	}

	public final void setSelectedPosition(int position) {
		// The adapter and the views it drives must only be touched on the main thread.
		FlipboardManager.checkMainThread("ContentDrawerTabletActivity:setSelectedPosition");
		this.selectedPosition = position;
		// This runs before the range check, so the highlight redraws even when position is past
		// the end.
		this.notifyDataSetChanged();
		// The position may be past the end of the list. In that case only the selection index and
		// the usage event are updated.
		if (this.getCount() > position) {
			ContentDrawerListItem contentDrawerListItem = this.getItemAt(position);
			this.activity.childAdapter.setItems(contentDrawerListItem.getChildren());
			boolean isHeader = contentDrawerListItem.getItemType() == 1;
			// Positions 1 to 3 are the fixed tabs. Past them, headers and the discover-more entry
			// change only the child items, not the visible panel.
			boolean isPastFixedTabs = position > 3;
			boolean isDiscoverMore = this.activity.getString(R.string.content_guide_discover_more_master_section_title)
					.equals(contentDrawerListItem.getTitle());
			if (position == 1) {
				this.activity.titleView.setText(this.getTitleAt(position));
				this.showFragment(this.activity.firstTabFragment);
			} else if (position == 2) {
				this.activity.titleView.setText(this.getTitleAt(position));
				this.showFragment(this.activity.secondTabFragment);
			} else if (position == 3) {
				this.activity.titleView.setText(this.getTitleAt(position));
				this.showFragment(this.activity.thirdTabFragment);
			} else if (isPastFixedTabs && !isHeader && !isDiscoverMore) {
				String title = null;
				this.activity.fragmentContainer.setVisibility(View.GONE);
				// Item type 3 is a ConfigFolder, and its categoryTitle wins. Otherwise, or when
				// that is null, the title comes from the activity's category adapter at the same
				// position.
				if (contentDrawerListItem.getItemType() == 3) {
					ConfigFolder configFolder = (ConfigFolder) contentDrawerListItem;
					title = configFolder.categoryTitle;
				}
				if (title == null) {
					title = this.activity.categoryAdapter.getTitleAt(position);
				}
				this.activity.titleView.setText(title);
				this.activity.sectionListView.setVisibility(View.VISIBLE);
				this.activity.sectionListView.setClickable(true);
			}
		}
		// The usage event is posted, not submitted inline, and it is posted on every call, even
		// for positions past the end.
		this.activity.manager.postOnUiThread(new Runnable() {

			@Override
			public void run() {
				UsageEvent usageEvent = UsageEvent.create(UsageEvent.EventAction.view, UsageEvent.EventCategory.popup);
				usageEvent.set(UsageEvent.CommonEventData.nav_from, "side_nav");
				usageEvent.submit();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
		// Re-clicking the selected row does nothing. Otherwise the section list is unclickable
		// until the posted setSelectedPosition makes it clickable again.
		if (position != this.selectedPosition) {
			this.activity.sectionListView.setClickable(false);
			// Posting defers the selection change until after the current click has been handled.
			this.activity.sectionListView.post(new Runnable() {

				@Override
				public void run() {
					FlipboardManager.checkMainThread("ContentDrawerTabletActivity:onItemClick");
					setSelectedPosition(position);
				}
			});
		}
	}

	/**
	 * This is the reverse of the section-list branch: it hides the list, replaces the container's
	 * fragment, and then shows the container.
	 */
	private void showFragment(BaseFragment baseFragment) {
		this.activity.sectionListView.setVisibility(View.GONE);
		this.activity.getSupportFragmentManager().beginTransaction().replace(this.activity.fragmentContainer.getId(), baseFragment).commit();
		this.activity.fragmentContainer.setVisibility(View.VISIBLE);
	}

}
