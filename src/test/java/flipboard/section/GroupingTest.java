/*
 * Checks how GroupFactory.nextGroup lays a section's feed items out as pages, using fixed screen
 * sizes. Each call consumes items from the shared remaining list and returns a Group, or null once
 * nothing is left. The tests check four kinds of input: text-only items, picture items in both
 * orientations, a waiting sidebar, and a page round-tripped through a Parcel. That last test also
 * compares the restored page with a fresh end page.
 */
package flipboard.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import flipboard.gui.section.Group;
import flipboard.gui.section.GroupFactory;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that put a section's items on pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupingTest {
    /**
     * Portrait size in pixels; the picture test swaps the two values to get landscape.
     */
    static final int WIDTH = 1080;
    static final int HEIGHT = 1600;
    final Section section = new Section("flipboard/topic/test", "Test", "flipboard", null, false);
    final List<SidebarGroup> noSidebars = new ArrayList<>();

    /**
     * Builds a post whose id doubles as its title, with an image only when picture is true, so
     * grouping sees either a text-only item or a picture item.
     */
    static FeedItem item(String id, boolean picture) {
        FeedItem item = new FeedItem();
        item.id = id;
        item.type = "post";
        item.title = id;
        item.image = picture ? new Image("http://127.0.0.1/images/3366cc.png") : null;
        return item;
    }

    /**
     * Passes an empty list of earlier pages, so each call groups without looking back; the
     * remaining list is shared across calls and shrinks as items are placed.
     */
    Group next(List<FeedItem> remaining, List<SidebarGroup> sidebars, int width, int height) {
        return GroupFactory.nextGroup(section, remaining, new ArrayList<Group>(), sidebars, width, height, false);
    }

    @Test
    public void textItemsSharePagesInTheirOrder() {
        List<FeedItem> remaining = new ArrayList<>(Arrays.asList(item("a", false), item("b", false), item("c", false),
                item("d", false), item("e", false)));

        Group page = next(remaining, noSidebars, WIDTH, HEIGHT);
        // Five text items: the first four fill one page in feed order, the fifth goes alone on the
        // next page, and a third call with nothing left returns null.
        assertEquals(Arrays.asList("a", "b", "c", "d"), ids(page));
        assertEquals(4, page.template.getNumberOfItems());
        assertEquals(Arrays.asList("e"), ids(next(remaining, noSidebars, WIDTH, HEIGHT)));
        assertNull(next(remaining, noSidebars, WIDTH, HEIGHT));
    }

    @Test
    public void anItemWithAPictureGetsRoomInPortraitAndLandscape() {
        // Runs once at 1080x1600 and once at 1600x1080, so the same rules must hold in both
        // orientations.
        for (int[] size : new int[][]{{WIDTH, HEIGHT}, {HEIGHT, WIDTH}}) {
            List<FeedItem> remaining = new ArrayList<>(Arrays.asList(item("photo", true), item("b", false), item("c", false),
                    item("d", false)));
            // A picture item at the front gets a page to itself.
            assertEquals(Arrays.asList("photo"), ids(next(remaining, noSidebars, size[0], size[1])));

            remaining = new ArrayList<>(Arrays.asList(item("a", false), item("photo", true), item("c", false), item("d", false)));
            Group page = next(remaining, noSidebars, size[0], size[1]);
            assertEquals(Arrays.asList("a", "photo"), ids(page));
            // The second area, the picture's, takes half the page height, given as a fraction of
            // the page.
            assertEquals(0.5f, page.template.getAreas(false).get(1).height, 0.001f);
        }
    }

    @Test
    public void aWaitingSidebarGoesOnTheNextPageOnce() {
        SidebarGroup sidebar = new SidebarGroup();
        sidebar.groupId = "magazines";
        List<SidebarGroup> sidebars = new ArrayList<>(Arrays.asList(sidebar));
        List<FeedItem> remaining = new ArrayList<>(Arrays.asList(item("photo", true), item("other", true)));

        // The first page carries the waiting sidebar; the second call gets none, so the same
        // sidebar is placed only once.
        assertSame(sidebar, next(remaining, sidebars, WIDTH, HEIGHT).sidebarGroup);
        assertNull(next(remaining, sidebars, WIDTH, HEIGHT).sidebarGroup);
    }

    @Test
    public void savedPagesComeBackAndTheEndPageIsMadeAgain() {
        Group page = next(new ArrayList<>(Arrays.asList(item("a", false), item("b", true))), noSidebars, WIDTH, HEIGHT);
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0);
        Group restored = Group.CREATOR.createFromParcel(parcel);

        assertEquals(ids(page), ids(restored));
        assertEquals(page.template.name, restored.template.name);
        // A restored page of items is valid, while a freshly made end page is not, so the end page
        // is built again rather than restored.
        assertTrue(restored.isValid());
        assertFalse(GroupFactory.createEndPage(section).isValid());
    }

    static List<String> ids(Group group) {
        List<String> ids = new ArrayList<>();
        for (FeedItem item : group.items) {
            ids.add(item.id);
        }
        return ids;
    }
}
