/*
 * Runs for each new group and takes what it placed out of the fragment's waiting collections.
 */
package flipboard.gui.section;

import flipboard.model.SidebarGroup;

import rx.functions.Action1;

/**
 * A new page's sidebar box and linked item are placed: neither waits to be grouped any more.
 */
final class SectionFragment$27 implements Action1<Group> {
    final SectionFragment fragment;

    SectionFragment$27(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Group group) {
        if (group.sidebarGroup != null) {
            // Only the first match on the same page is removed, and the break stops the loop
            // before it steps over the changed list.
            for (SidebarGroup sidebarGroup : fragment.sidebarGroups) {
                if (sidebarGroup.samePage(group.sidebarGroup)) {
                    fragment.sidebarGroups.remove(sidebarGroup);
                    break;
                }
            }
        }
        if (group.linkedItem != null) {
            // The linked item leaves both ungrouped and pending items, so it is not grouped onto
            // another page.
            fragment.ungroupedItems.remove(group.linkedItem.item);
            fragment.pendingItems.remove(group.linkedItem.item);
        }
    }
}
