/*
 * Files an issue report off the main thread. It looks up the Jira user that owns the e-mail
 * address, gives that user to the task as its reporter, then runs the task on the same background
 * thread.
 */
package flipboard.service;

import flipboard.util.Log;

import java.util.List;

/**
 * Files an issue report in the background: finds the Jira user the reporter's e-mail address
 * belongs to, then runs the task that creates the issue.
 */
public class IssueSubmitter {
    final FlipboardManager manager;
    public String email;
    /**
     * Set email and task before calling submit, because both are read later on the background
     * thread.
     */
    public FlipboardManager.IssueSubmitterTask task;

    public IssueSubmitter(FlipboardManager manager) {
        this.manager = manager;
    }

    public void submit() {
        manager.runInBackground("IssueSubmitter:submit", new Runnable() {
            @Override
            public void run() {
                task.callback.onStarted();
                String reporter = null;
                try {
                    // Blocks this background thread until Jira answers; a failed search is caught
                    // below and leaves reporter null.
                    List<JiraClient.User> users = JiraClient.getJira().findUser(email).toBlocking().first();
                    for (JiraClient.User user : users) {
                        // Jira's search matches by prefix, so only an exact address (in any case)
                        // counts; the loop has no break, so the last exact match wins.
                        if (email.equalsIgnoreCase(user.emailAddress)) {
                            reporter = user.name;
                        }
                    }
                } catch (RuntimeException e) {
                    Log.main.warning("Failed to look up the reporter %s: %E", email, e);
                }
                if (reporter != null) {
                    task.callback.onReporterReady(reporter);
                }
                // Set even when it is null, so the task still runs without a reporter.
                task.reporter = reporter;
                task.run();
            }
        });
    }
}
