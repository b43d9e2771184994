/*
 * Two-page first-launch pager: a scrolling tag cloud at position 0 and a topic picker at position
 * 1 whose submit listener reports the chosen topics back to the activity. Live page fragments are
 * tracked by position in a sparse array, added on instantiation and removed on destroy.
 */
package flipboard.activities;

import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.ViewGroup;

public final class TopicPickerPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final FirstLaunchTopicPickerActivity activity;
    SparseArray<Fragment> fragments = new SparseArray<>();

    public TopicPickerPagerAdapter(FirstLaunchTopicPickerActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager to those two.
        Fragment f = null;
        switch (position) {
            case 0: {
                f = ScrollingTagCloudFragment.newInstance();
                break;
            }
            case 1: {
                TopicPickerFragment fragment = TopicPickerFragment.newInstance(false, "first_launch");
                fragment.submitListener = new TopicSelectionListener(this);
                f = fragment;
                break;
            }
        }
        return f;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records each fragment the pager hands out, whether newly made or restored by the state
        // adapter.
        fragments.put(position, fragment);
        if (fragment instanceof TopicPickerFragment) {
            // A picker restored after a configuration change was not made by getItem, so it gets
            // its submit listener here.
            ((TopicPickerFragment) fragment).submitListener = new TopicSelectionListener(this);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
