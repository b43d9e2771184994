package flipboard.gui.section;

import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.service.AdResult;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Groups a section's items into pages. Items keep their order. Each page takes the next items in
 * the template whose areas they fit best (Group.score, averaged over the page); a tie goes to the
 * template with more items, so text items share pages while items with pictures get room. A
 * waiting sidebar box goes on the next page.
 */
public final class GroupFactory {
    private GroupFactory() {
    }

    /**
     * templateFor finds the smallest fit only when this list is sorted by area count, smallest
     * first.
     */
    static List<SectionPageTemplate> templates() {
        return FlipboardApplication.instance.getSectionPageTemplates();
    }

    /**
     * The smallest template with at least count areas.
     */
    public static SectionPageTemplate templateFor(int count) {
        for (SectionPageTemplate template : templates()) {
            if (template.getNumberOfItems() >= count) {
                return template;
            }
        }
        // No template holds count items: falls back to the last one, which then holds fewer.
        // Example: count 9 with templates of 1 to 6 areas gives the 6.
        return templates().get(templates().size() - 1);
    }

    public static SectionPageTemplate singleItemTemplate() {
        return templateFor(1);
    }

    /**
     * The next page from the head of remaining, whose items it takes off; null when none is left.
     */
    public static Group nextGroup(Section section, List<FeedItem> remaining, List<Group> laidOut, List<SidebarGroup> sidebarGroups,
                                  int width, int height, boolean lastPage) {
        if (remaining.isEmpty()) {
            return null;
        }
        // Equal sides count as portrait.
        boolean landscape = width > height;
        // The user's density override for the section picks the fewest or the most items a page holds.
        String density = section.getItemDensityOverride();
        SectionPageTemplate best = null;
        float bestScore = -1;
        for (SectionPageTemplate template : templates()) {
            int count = template.getNumberOfItems();
            // Templates needing more items than are left are skipped, so the last page may get a
            // smaller one. Some template must fit in what remains.
            if (count > remaining.size()) {
                continue;
            }
            float total = 0;
            // Item i goes in area i, so the template's area order is the placement order.
            for (int i = 0; i < count; i++) {
                total += Group.score(width, height, template.getAreas(landscape).get(i), section, remaining.get(i), landscape, null);
            }
            // With an override, the scores are ignored: "low" prefers the fewest items through
            // -count, and any other value the most. Without one: scores 0.9 and 0.5 average 0.7.
            float score = density == null ? total / count : "low".equals(density) ? -count : count;
            // Ties go to the template with more items.
            if (score > bestScore || score == bestScore && count > best.getNumberOfItems()) {
                best = template;
                bestScore = score;
            }
        }
        // Copies the items before clearing them from remaining, so the caller sees its list
        // shrink.
        List<FeedItem> items = new ArrayList<>(remaining.subList(0, best.getNumberOfItems()));
        remaining.subList(0, items.size()).clear();
        Group group = new Group(best, items);
        if (!sidebarGroups.isEmpty()) {
            // Sidebar boxes are used up in order, one per page.
            group.sidebarGroup = sidebarGroups.remove(0);
        }
        return group;
    }

    /**
     * Pages for all the items.
     */
    public static List<Group> createGroups(Section section, List<FeedItem> items, List<Group> left, List<Group> center,
                                           int width, int height, boolean lastPage) {
        List<Group> groups = new ArrayList<>();
        // An empty list, so these pages get no sidebar box.
        List<SidebarGroup> noSidebars = new ArrayList<>();
        Group group;
        // Runs until items is empty, taking items off as it goes.
        while ((group = nextGroup(section, items, left, noSidebars, width, height, lastPage)) != null) {
            groups.add(group);
        }
        return groups;
    }

    /**
     * The pages of a group item's items, each linked to the group item.
     */
    public static List<Group> expandGroupItem(Section section, FeedItem groupItem, List<Group> laidOut, int width, int height) {
        // Copied, so laying out leaves the group item's own list intact; no items gives no pages.
        List<FeedItem> items = groupItem.items != null ? new ArrayList<>(groupItem.items) : new ArrayList<FeedItem>();
        List<Group> groups = createGroups(section, items, laidOut, Collections.<Group>emptyList(), width, height, false);
        for (Group group : groups) {
            // Every page links back to the group item.
            group.linkedItem = new Group.LinkedItem(groupItem);
        }
        return groups;
    }

    public static Group createSingleItemGroup(Section section, FeedItem item) {
        List<FeedItem> items = new ArrayList<>();
        items.add(item);
        return new Group(singleItemTemplate(), items);
    }

    /**
     * The first page of a cover section: its top item alone.
     */
    public static Group createTopPageGroup(Section section, FeedItem item) {
        return createSingleItemGroup(section, item);
    }

    /**
     * The cover of a magazine shown as a tab: the magazine itself.
     */
    public static Group createTabCoverGroup(Section section) {
        // A new item standing for the magazine, carrying its remote id and title.
        FeedItem cover = new FeedItem();
        cover.type = "sectionCover";
        cover.id = section.meta.remoteid;
        cover.title = section.getTitle();
        return createSingleItemGroup(section, cover);
    }

    public static Group$AdGroup createAdGroup(Section section, FeedItem item, AdResult adResult) {
        return new Group$AdGroup(singleItemTemplate(), item, adResult);
    }

    /**
     * The page after the last item, which leads back to the top.
     */
    public static Group createEndPage(Section section) {
        // Has no items, so isValid is false for it.
        return new Group(singleItemTemplate(), new ArrayList<FeedItem>());
    }
}
