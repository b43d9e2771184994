package flipboard.gui.section;

import android.util.Pair;

import rx.functions.Func1;

/**
 * The group of a (group, page provider) pair.
 */
final class SectionFragment$28 implements Func1<Pair<Group, ?>, Group> {
    final SectionFragment fragment;

    SectionFragment$28(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Group call(Pair<Group, ?> pair) {
        // The provider is dropped; only the group goes on down the chain.
        return pair.first;
    }
}
