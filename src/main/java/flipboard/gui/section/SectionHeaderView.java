/*
 * Header view that stacks a toolbar at the top and, anchored to the bottom, a content view above a
 * bottom line. It is either inflated with its children or built in code from a section. In the
 * code path, setup inflates the layout itself and adds a hidden loading text. showLoading reveals
 * that text, and showProfile swaps it for a profile header with tappable counts. Measuring sums
 * the three heights, or, when overlapsToolbar is set, takes the larger of the toolbar and the
 * content plus line.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.actionbar.CompositeFLToolbar;
import flipboard.gui.actionbar.CompositeFLToolbar$6;
import flipboard.gui.section.header.ProfileHeaderView;
import flipboard.model.UserInfo;
import flipboard.service.Account;
import flipboard.service.Section;

public class SectionHeaderView extends FLViewGroup {
	@Bind(R.id.composite_toolbar) CompositeFLToolbar compositeToolbar;
	@Bind(R.id.bottom_line) View bottomLineView;
	View contentView;
	boolean overlapsToolbar;

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	static MarginLayoutParams createDefaultLayoutParams() {
		return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public SectionHeaderView(Context context) {
		super(context);
	}

	public SectionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding must come first, because the toolbar field is null until then.
		ButterKnife.bind(this);

		compositeToolbar.setCustomTitleView(R.layout.section_title_view);

		compositeToolbar.setCallback(new CompositeFLToolbar$6(compositeToolbar));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildView(compositeToolbar, widthMeasureSpec, heightMeasureSpec);
		measureChildView(contentView, widthMeasureSpec, heightMeasureSpec);
		measureChildView(bottomLineView, widthMeasureSpec, heightMeasureSpec);

		int height;
		if (overlapsToolbar) {
			// Example: a toolbar of 56, content of 40 and a line of 1 give 56 when overlapping and
			// 97 otherwise.
			height = Math.max(getChildHeight(compositeToolbar),
					getChildHeight(contentView) + getChildHeight(bottomLineView));
		} else {
			height = getChildHeight(compositeToolbar)
					+ getChildHeight(contentView)
					+ getChildHeight(bottomLineView);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		// r and b become inner right and bottom edges relative to this view, minus padding.
		r = (r - l) - getPaddingRight();

		layoutFromTop(compositeToolbar, getPaddingTop(), left, r, Gravity.CENTER_HORIZONTAL);

		b = (b - t) - getPaddingBottom();
		t = b;
		// The line goes against the bottom edge first. t then moves up by the value
		// layoutFromBottom returns, so the content view stacks directly above the line.
		t -= layoutFromBottom(bottomLineView, t, left, r, Gravity.CENTER_HORIZONTAL);
		layoutFromBottom(contentView, t, left, r, Gravity.CENTER_HORIZONTAL);
	}

	public CompositeFLToolbar getCompositeToolbar() {
		return compositeToolbar;
	}

	// The header as the section fragment shows it: a page of the flip view while pages load.
	Section section;
	String navFrom;
	boolean openedFromThirdParty;

	/**
	 * Used in code; setup must be called before showLoading or showProfile, since it creates
	 * contentView.
	 */
	public SectionHeaderView(Context context, Section section, String navFrom) {
		super(context);
		this.section = section;
		this.navFrom = navFrom;
	}

	public void setIsOpenedFromThirdParty(boolean openedFromThirdParty) {
		this.openedFromThirdParty = openedFromThirdParty;
	}

	/**
	 * Builds the header: the toolbar with the section's title, the bottom line, and above it the
	 * loading text, hidden until showLoading.
	 */
	public void setup() {
		inflate(getContext(), R.layout.section_header, this);
		// Inflating children into this view does not run its own onFinishInflate, so it is called
		// here to bind fields and configure the toolbar.
		onFinishInflate();
		((TextView) compositeToolbar.findViewById(R.id.header_title_view)).setText(section.getTitle());
		TextView loading = new FLTextView(getContext());
		loading.setText(R.string.loading);
		loading.setVisibility(INVISIBLE);
		contentView = loading;
		addView(contentView, createDefaultLayoutParams());
	}

	public void showLoading() {
		contentView.setVisibility(VISIBLE);
	}

	/**
	 * A profile's header: under the title, the person's counts from the section's feed, each
	 * opening its list when tapped.
	 */
	public void showProfile() {
		UserInfo person = new UserInfo();
		person.metrics = section.metrics;
		ProfileHeaderView profile = new ProfileHeaderView(getContext(), null);
		profile.setOnMetricClickListener(new SectionHeaderView$1(this, section));
		// The counts come from section.metrics wrapped in a fresh UserInfo. The owner id comes
		// from section.meta, which must be non-null.
		profile.setAccount(new Account("flipboard", person), section.meta.userid);
		// The loading text is removed so that only one content view is measured and laid out.
		removeView(contentView);
		contentView = profile;
		addView(contentView, createDefaultLayoutParams());
	}
}
