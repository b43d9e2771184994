package flipboard.gui.section;

import flipboard.model.SidebarGroup;

import java.util.List;

import rx.functions.Func1;

/**
 * Takes the reloaded sidebar groups in, for the pages grouped next.
 */
final class SectionFragment$2$1 implements Func1<List<SidebarGroup>, List<SidebarGroup>> {
    final SectionFragment$2 parent;

    SectionFragment$2$1(SectionFragment$2 parent) {
        this.parent = parent;
    }

    @Override
    public final List<SidebarGroup> call(List<SidebarGroup> groups) {
        // Appends, so groups already waiting are kept; the list is passed on unchanged.
        parent.fragment.sidebarGroups.addAll(groups);
        return groups;
    }
}
