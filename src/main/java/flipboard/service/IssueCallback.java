package flipboard.service;

/**
 * How filing an issue goes, step by step. Called off the main thread.
 */
public interface IssueCallback {
    /**
     * The reporter's e-mail address belongs to this Jira user, who will be the issue's reporter.
     */
    void onReporterReady(String reporter);

    /**
     * IssueSubmitter calls this first, before the reporter lookup, so it always comes ahead of
     * onReporterReady.
     */
    void onStarted();

    void onIssueCreated(String key);

    /**
     * The report did not get to Jira whole: the issue or its screenshot failed, as the message says.
     */
    void onScreenshotFailed(String errorMessage);

    /**
     * The issue was created without a screenshot, for the reason given.
     */
    void onScreenshotSkipped(String reason);

    /**
     * The issue was created and the screenshot attached.
     */
    void onIssueSucceeded();
}
