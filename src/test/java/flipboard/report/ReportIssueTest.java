/*
 * Tests the issue-reporting screen end to end against the issue-tracker server held by the
 * StandIns rule (standIns.jira). Tests fill the screen's fields by fixed view ids, press the
 * report menu item and wait for the resulting dialog by its title. They then inspect what the
 * server recorded, the dialog text, toasts, the clipboard and saved settings. The waits poll a
 * condition while idling the main looper, so background lookups and uploads can post their results
 * back to the UI thread. Covered cases include the address-check icon, a failed upload with retry,
 * a missing summary or screenshot, remembered addresses and discarding on back.
 */
package flipboard.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import flipboard.StandIns;
import flipboard.activities.ReportIssueActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.gui.dialog.DialogHelper;
import flipboard.model.FeedItem;
import flipboard.model.UserState;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.stubs.JiraServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportIssueTest {
    // the ids the screen gives its fields
    static final int EMAIL = 234239, SUMMARY = 234240, DESCRIPTION = 234241, PROJECT = 234242, TYPE = 234243, PRIORITY = 234244;

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void reportsAnIssueWithTheScreenshotToJira() throws Exception {
        standIns.jira.addUser("ana", "ana@example.com", "Ana Lee");
        SectionActivity section = Robolectric.buildActivity(SectionActivity.class).setup().get();
        // reportBug starts ReportIssueActivity. The started intent carries the screenshot file,
        // which is kept here so its bytes can be compared with the uploaded attachment.
        section.reportBug(new Section("sid/news", "News", null, null, false), new FeedItem());
        Intent intent = shadowOf(section).getNextStartedActivity();
        File screenshot = (File) intent.getSerializableExtra(ReportIssueActivity.SCREENSHOT_FILE_KEY);

        ReportIssueActivity activity = open(intent);
        assertNotNull(((ImageView) activity.findViewById(R.id.report_issue_attachment)).getDrawable());
        TextView email = (TextView) activity.findViewById(EMAIL);
        email.setText("ana@example.com");
        // The status icon follows each edit. An address the server knows shows vip_account, and an
        // unknown one shows actionsheet_votedown and turns the text red.
        waitForStatus(activity, R.drawable.vip_account);
        email.setText("nobody@example.com");
        waitForStatus(activity, R.drawable.actionsheet_votedown);
        assertEquals(activity.getResources().getColor(R.color.red), email.getCurrentTextColor());

        // The known address is restored before submitting so the issue is filed with ana as
        // reporter.
        email.setText("ana@example.com");
        ((TextView) activity.findViewById(SUMMARY)).setText("Pages flip twice");
        ((TextView) activity.findViewById(DESCRIPTION)).setText("Every swipe turns two pages");
        ((Spinner) activity.findViewById(TYPE)).setSelection(1);
        ((Spinner) activity.findViewById(PRIORITY)).setSelection(1);
        // Clicking the report menu item starts the upload. The wait ends once the uploaded dialog
        // is showing.
        shadowOf(activity).clickMenuItem(R.id.report_issue);
        DialogHelper dialog = waitForDialog(activity.getString(R.string.issue_uploaded));

        // AND-1 is the first key the server hands out. The spinner position 1 chosen above arrives
        // as issue type id "4" for TYPE and as priority id "2" for PRIORITY.
        JiraServer.Issue issue = standIns.jira.issues.get("AND-1");
        assertEquals("Pages flip twice", issue.fields.get("summary"));
        assertEquals("Every swipe turns two pages", issue.fields.get("description"));
        assertEquals("4", ((Map<?, ?>) issue.fields.get("issuetype")).get("id"));
        assertEquals("2", ((Map<?, ?>) issue.fields.get("priority")).get("id"));
        assertEquals("ana", ((Map<?, ?>) issue.fields.get("reporter")).get("name"));
        // The environment text names the feed the report came from, sid/news.
        assertTrue(((String) issue.fields.get("environment")).contains("Feed: sid/news"));
        assertArrayEquals(Files.readAllBytes(screenshot.toPath()), issue.attachments.get(0).content);
        assertEquals("Created issue with id AND-1 as user ana", shadowOf(dialog).getMessage().toString());
        ListView choices = dialog.getListView();
        assertEquals("Copy Link Email Done", choices.getItemAtPosition(0) + " " + choices.getItemAtPosition(1) + " " + choices.getItemAtPosition(2));
        // the address is remembered, in the user's state and in the settings
        FlipboardManager manager = FlipboardManager.instance;
        assertEquals(Collections.singletonList("ana@example.com"), manager.user.userState.state.data.emailAddressesForBugReporting);
        assertTrue(manager.sharedPreferences.getStringSet("report_issue_previously_used_email_addresses", null).contains("ana@example.com"));

        // The first choice copies the issue's browse URL to the clipboard and finishes the screen.
        choices.performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://jira.example/browse/AND-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBlankAddressSendsNothing() {
        // With no extras the screen opens without a screenshot. An address made only of spaces
        // counts as missing.
        ReportIssueActivity activity = open(new Intent());
        ((TextView) activity.findViewById(EMAIL)).setText("  ");
        ((TextView) activity.findViewById(SUMMARY)).setText("Crash");
        shadowOf(activity).clickMenuItem(R.id.report_issue);
        // After the 700 ms wait the only result is a toast: no dialog is shown and no issue
        // reaches the server.
        idleFor(700);
        assertEquals(activity.getString(R.string.report_issue_missing_email), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(standIns.jira.issues.isEmpty());
    }

    @Test
    public void aFailedUploadOffersRetry() throws Exception {
        // A three-byte temp file serves as the screenshot, so the later attachment length of 3
        // shows that this file was sent.
        File screenshot = File.createTempFile("screen", ".jpg");
        Files.write(screenshot.toPath(), new byte[]{1, 2, 3});
        ReportIssueActivity activity = open(new Intent().putExtra(ReportIssueActivity.SCREENSHOT_FILE_KEY, screenshot));
        ((TextView) activity.findViewById(EMAIL)).setText("someone@example.com");
        ((TextView) activity.findViewById(SUMMARY)).setText("Crash");
        // With attachments refused, the issue is still created as AND-1, and the failure dialog
        // quotes the server's error.
        standIns.jira.attachmentsEnabled = false;
        shadowOf(activity).clickMenuItem(R.id.report_issue);
        DialogHelper retry = waitForDialog(activity.getString(R.string.uploading_issue_report_failed_title));
        assertEquals("Issue AND-1 was created, but the screenshot could not be attached: Attachments are disabled.", shadowOf(retry).getMessage().toString());

        standIns.jira.attachmentsEnabled = true;
        // Retry runs after attachments are re-enabled. It files a new issue, AND-2, carrying the
        // three bytes, rather than attaching to AND-1.
        retry.getButton(DialogHelper.BUTTON_POSITIVE).performClick();
        waitForDialog(activity.getString(R.string.issue_uploaded));
        assertEquals(3, standIns.jira.issues.get("AND-2").attachments.get(0).content.length);
        // an address Jira does not know files the issue as the app's own account
        assertNull(standIns.jira.issues.get("AND-2").fields.get("reporter"));
    }

    @Test
    public void jiraRefusalsAndAMissingScreenshotAreExplained() {
        // With no summary and no screenshot, the server refuses the issue and its message is shown
        // in the failure dialog.
        ReportIssueActivity activity = open(new Intent());
        ((TextView) activity.findViewById(EMAIL)).setText("someone@example.com");
        shadowOf(activity).clickMenuItem(R.id.report_issue);
        DialogHelper retry = waitForDialog(activity.getString(R.string.uploading_issue_report_failed_title));
        assertEquals("The issue could not be created: You must specify a summary of the issue.", shadowOf(retry).getMessage().toString());
        assertTrue(standIns.jira.issues.isEmpty());

        // The negative button dismisses the failure dialog and leaves the form open for editing.
        // The second attempt succeeds under the app's own account and notes the missing
        // screenshot.
        retry.getButton(DialogHelper.BUTTON_NEGATIVE).performClick();
        ((TextView) activity.findViewById(SUMMARY)).setText("Crash");
        shadowOf(activity).clickMenuItem(R.id.report_issue);
        DialogHelper done = waitForDialog(activity.getString(R.string.issue_uploaded));
        assertTrue(shadowOf(done).getMessage().toString().startsWith("Created issue with id AND-1 as user jira-bot. No screenshot uploaded because"));
    }

    @Test
    public void suggestionsComeFromTheUserStateBeforeTheSettings() {
        FlipboardManager manager = FlipboardManager.instance;
        manager.sharedPreferences.edit().putStringSet("report_issue_previously_used_email_addresses", Collections.singleton("old@example.com")).commit();
        assertEquals("old@example.com", ((TextView) open(new Intent()).findViewById(EMAIL)).getText().toString());

        manager.user.userState = new UserState();
        manager.user.userState.state.data.emailAddressesForBugReporting = Arrays.asList("last@example.com", "old@example.com");
        // The project_type extra picks the starting position of the project spinner.
        ReportIssueActivity activity = open(new Intent().putExtra("project_type", "AML"));
        assertEquals("last@example.com", ((TextView) activity.findViewById(EMAIL)).getText().toString());
        // an article markup report starts in the AML area
        assertEquals(2, ((Spinner) activity.findViewById(PROJECT)).getSelectedItemPosition());
    }

    @Test
    public void lookupsGoOnAfterJiraWasUnreachable() throws Exception {
        standIns.jira.addUser("ana", "ana@example.com", "Ana Lee");
        ReportIssueActivity activity = open(new Intent());
        TextView email = (TextView) activity.findViewById(EMAIL);
        // Stopping the server makes the lookup fail, which shows the same icon as an unknown
        // address.
        standIns.jira.stop();
        email.setText("ana@example.com");
        waitForStatus(activity, R.drawable.actionsheet_votedown);
        // After the restart the address is edited away and back, so the text changes and a new
        // lookup against the restarted server turns the icon to vip_account.
        standIns.jira.startHttps("jira.example");
        email.setText("ana@example.co");
        email.setText("ana@example.com");
        waitForStatus(activity, R.drawable.vip_account);
    }

    @Test
    public void backAsksBeforeDiscarding() {
        ReportIssueActivity activity = open(new Intent());
        // Back shows a confirmation dialog instead of closing the screen.
        activity.onBackPressed();
        DialogHelper dialog = (DialogHelper) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.report_issue_onback_title), shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog and leaves the screen running.
        dialog.getButton(DialogHelper.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing() || activity.isFinishing());
        // A second back, confirmed with the positive button, finishes the screen.
        activity.onBackPressed();
        dialog.getButton(DialogHelper.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }

    /**
     * setup drives the screen through creation to a resumed, visible state before it is returned.
     */
    static ReportIssueActivity open(Intent intent) {
        return Robolectric.buildActivity(ReportIssueActivity.class, intent).setup().get();
    }

    static void waitForStatus(ReportIssueActivity activity, int icon) {
        ImageView status = (ImageView) activity.findViewById(R.id.report_issue_username_status);
        // Passes only when the icon is visible and its drawable was created from the given
        // resource id, so an icon left from an earlier lookup does not match.
        waitFor(() -> status.isShown() && shadowOf(status.getDrawable()).getCreatedFromResId() == icon);
    }

    static DialogHelper waitForDialog(String title) {
        // Waits until the newest dialog is a showing DialogHelper with the given title. An earlier
        // dialog with another title does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogHelper && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(String.valueOf(shadowOf((DialogHelper) ShadowDialog.getLatestDialog()).getTitle())));
        return (DialogHelper) ShadowDialog.getLatestDialog();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 s, idling the main looper for 20 ms between checks, and fails the
        // test with "timed out" once the deadline passes. The condition is checked before the
        // first idle, so a condition that is already true returns at once.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); idleFor(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    static void idleFor(long millis) {
        // Idles both before and after sleeping. The first pass runs UI work already queued, and
        // the second runs whatever background threads posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes an assertion failure, so the test fails instead of going on
            // early.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
