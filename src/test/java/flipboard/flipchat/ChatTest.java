/*
 * Tests the chat screens against the stub API server. setUp makes users Me, Ann and Bob, points
 * the app's user at Me, and opens two conversations, one that Me starts with Ann and one that Bob
 * starts with Me, each holding one message. Activities are opened through open, which records
 * their controllers so that closeScreens can pause, stop and destroy each one after every test.
 * Because the screens poll, tests change the server and then wait with await, which sleeps and
 * advances the main looper until a condition holds or 20 seconds pass. Other tests cover the
 * message notification service, the conversation item animator and the topic tag view.
 */
package flipboard.flipchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.StandIns;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Holds every activity a test opened, in opening order, for teardown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;
    private ApiServer.UserRecord ann;
    private ApiServer.ConversationRecord withAnn;
    private ApiServer.ConversationRecord withBob;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApiServer api = standIns.api;
        ApiServer.UserRecord me = user("Me");
        ann = user("Ann");
        ApiServer.UserRecord bob = user("Bob");
        FlipboardManager.instance.user.uid = me.uid;
        withAnn = api.newConversation(me, ann);
        api.addMessage(withAnn, ann, "Hi");
        // Bob is the starter here, the reverse of the conversation with Ann.
        withBob = api.newConversation(bob, me);
        api.addMessage(withBob, bob, "Hello");
    }

    @After
    public void closeScreens() {
        // Stops their polling.
        for (ActivityController<?> controller : opened) {
            // The full lifecycle is run down so that no screen keeps polling into the next test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void inboxListsConversationsAndMovesTheOneWithANewMessage() throws Exception {
        RecyclerView list = (RecyclerView) open(InboxActivity.class, null).findViewById(R.id.conversations_list);
        // Each row shows a name in text1 and the last message in text2; at first Ann's row comes
        // before Bob's.
        await(() -> texts(list, android.R.id.text1).equals(List.of("Ann", "Bob")));
        assertEquals(List.of("Hi", "Hello"), texts(list, android.R.id.text2));

        standIns.api.addMessage(withAnn, ann, "Still there?");
        // After Ann's new message, the rows are expected to read Bob then Ann, with Ann's row
        // showing the new text.
        await(() -> texts(list, android.R.id.text1).equals(List.of("Bob", "Ann")));
        assertEquals("Still there?", texts(list, android.R.id.text2).get(1));

        // The removal holds the server's lock, so it does not interleave with other code that
        // synchronizes on the server.
        synchronized (standIns.api) {
            standIns.api.conversations.remove(withBob.id);
        }
        await(() -> texts(list, android.R.id.text1).equals(List.of("Ann")));
    }

    @Test
    public void notificationNamesTheSenderAndOpensTheConversation() throws Exception {
        standIns.api.addMessage(withAnn, ann, "Still there?");
        NotificationPresenterService service = Robolectric.buildService(NotificationPresenterService.class,
                NotificationPresenterService.newIntent(app, "Still there?", withAnn.id)).create().startCommand(0, 1).get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The service is expected to stop itself once it has posted, so this marks the end of its
        // work.
        await(() -> shadowOf(service).isStoppedBySelf());
        android.app.Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Ann sent you a message", notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Ann: Still there?", notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The avatar is expected as the large icon; the next test shows that a missing sender
        // posts nothing.
        assertNotNull(notification.getLargeIcon());

        notification.contentIntent.send();
        // Sending the content intent starts an activity through the application, and the shadow
        // records that intent.
        Intent tapped = shadowOf(app).getNextStartedActivity();
        RecyclerView messages = (RecyclerView) open(ConversationActivity.class, tapped).findViewById(R.id.conversation_messages);
        // The opened conversation shows the whole history, old message first.
        await(() -> texts(messages, android.R.id.text2).equals(List.of("Hi", "Still there?")));
    }

    @Test
    public void noNotificationWithoutTheConversationOrTheAvatar() throws Exception {
        synchronized (standIns.api) {
            // Removing Ann leaves withAnn without its sender's user, while "unknown" names no
            // conversation at all.
            standIns.api.users.remove(ann.uid);
        }
        for (String id : new String[]{withAnn.id, "unknown"}) {
            NotificationPresenterService service = Robolectric.buildService(NotificationPresenterService.class,
                    NotificationPresenterService.newIntent(app, "Hi", id)).create().startCommand(0, 1).get();
            // Each service must still stop itself even when it posts nothing.
            await(() -> shadowOf(service).isStoppedBySelf());
        }
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void conversationGrowsNewMessagesInAndOpensAParticipantsProfile() throws Exception {
        ConversationActivity activity = open(ConversationActivity.class, new Intent(app, ConversationActivity.class)
                .putExtra("conversation_id", withBob.id));
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.conversation_messages);
        await(() -> texts(messages, android.R.id.text2).equals(List.of("Hello")));

        standIns.api.addMessage(withBob, ann, "Ann here");
        await(() -> texts(messages, android.R.id.text2).equals(List.of("Hello", "Ann here")));
        // The test waits for the item animator to finish before checking the grown message's end
        // state.
        await(() -> !messages.getItemAnimator().isRunning());
        View grown = messages.getChildAt(1);
        // A delta of 0 demands exactly full scale and full opacity after the add animation.
        assertEquals(1f, grown.getScaleX(), 0f);
        assertEquals(1f, grown.getAlpha(), 0f);

        LinearLayout participants = (LinearLayout) activity.findViewById(R.id.conversation_participants);
        // Exactly one participant view is expected.
        assertEquals(1, participants.getChildCount());
        participants.getChildAt(0).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened as a section whose id is "flipboard/user/" followed by the
        // member's uid.
        assertEquals("flipboard/user/" + withBob.members.get(0).uid, profile.getStringExtra("extra_section_id"));
    }

    @Test
    public void endedAddsAreNotAnimatedAgain() {
        // The activity only serves as a Context for the animator and the view holder, so no
        // conversation id is given.
        ConversationActivity activity = open(ConversationActivity.class, new Intent(app, ConversationActivity.class));
        ConversationItemAnimator animator = new ConversationItemAnimator(activity);
        // ViewHolder is abstract, so an empty anonymous subclass is needed.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(activity)) {
        };
        // animateAdd queues the add; endAnimations must put the view at its final scale of 1.
        animator.animateAdd(holder);
        animator.endAnimations();
        assertEquals(1f, holder.itemView.getScaleX(), 0f);
        // Running pending animations afterwards must not restart the ended add, so nothing is left
        // running.
        animator.runPendingAnimations();
        assertFalse(animator.isRunning());
    }

    @Test
    public void topicTagShowsTheTopicAndOpensIt() {
        SectionActivity activity = open(SectionActivity.class, null);
        TopicTagView tag = new TopicTagView(activity);
        // The view is built in code rather than inflated, so the test calls onFinishInflate
        // itself.
        tag.onFinishInflate();
        activity.setContentView(tag);
        FeedItem item = new FeedItem();
        tag.setItem(item);
        // An item with no section links hides the tag.
        assertEquals(View.GONE, tag.getVisibility());

        FeedSectionLink topic = new FeedSectionLink();
        // The topic's remote id keeps its slash encoded as %2F.
        topic.remoteid = "flipboard/topic%2Fjazz";
        topic.title = "Jazz";
        topic.feedType = "topic";
        item.sectionLinks = List.of(topic);
        tag.setItem(item);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("Jazz", ((TextView) tag.findViewById(R.id.topic_tag_title)).getText().toString());

        // The topic is unknown to the manager until the tag is clicked; the click registers a
        // section under the remote id with the link's title.
        assertNull(FlipboardManager.instance.sections.get(topic.remoteid));
        tag.findViewById(R.id.topic_tag_container).performClick();
        assertEquals("Jazz", FlipboardManager.instance.sections.get(topic.remoteid).getTitle());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(topic.remoteid, opened.getStringExtra("extra_section_id"));
    }

    /**
     * Creates a server user and gives it a display name.
     */
    private ApiServer.UserRecord user(String name) {
        ApiServer.UserRecord user = standIns.api.newUser();
        user.name = name;
        return user;
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that closeScreens can shut it down after the test.
        opened.add(controller);
        return controller.get();
    }

    /**
     * Reads only the list's attached child views, not adapter items, so rows outside the laid-out
     * area are not counted; a child lacking the id throws a NullPointerException.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 20000 ms of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any sleep, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping 20 ms lets work on other threads progress, and idleFor then runs
            // main-looper tasks due within the next 20 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
