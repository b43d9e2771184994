package flipboard.service;

import retrofit.RequestInterceptor;

/**
 * Headers for every Jira call: answers in JSON, and the token Jira's XSRF check wants before it
 * takes an attachment upload.
 */
class JiraClient$1 implements RequestInterceptor {
    @Override
    public void intercept(RequestFacade request) {
        // Jira then sends its error bodies as JSON, which errorMessage reads.
        request.addHeader("Accept", "application/json");
        request.addHeader("X-Atlassian-Token", "no-check");
    }
}
