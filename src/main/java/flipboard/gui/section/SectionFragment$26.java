/*
 * Maps a group to its item list, so a stream of groups becomes a stream of their items.
 */
package flipboard.gui.section;

import rx.functions.Func1;

/**
 * A page's items.
 */
final class SectionFragment$26 implements Func1<Group, Object> {
    final SectionFragment fragment;

    SectionFragment$26(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Group group) {
        return group.items;
    }
}
