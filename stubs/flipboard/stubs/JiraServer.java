/*
 * Keeps users, issues and their attachments in memory and answers user search, issue creation and
 * attachment upload; issue keys are numbered per project from 1, and ids count up from 10000 in
 * order of creation.
 */
package flipboard.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Jira's REST API (version 2, under /rest/api/2), kept in memory: user search over
 * the users it holds, issue creation that hands out keys per project and keeps every field sent,
 * and attachments. Callers are taken to be the account the app files issues with.
 */
public class JiraServer extends StubServer {
    public static class JiraUser {
        public String name;
        public String emailAddress;
        public String displayName;
    }

    public static class Issue {
        public String id;
        public String key;
        public Map<String, Object> fields;
        public final List<Attachment> attachments = new ArrayList<>();
    }

    public static class Attachment {
        public String filename;
        public byte[] content;
    }

    public final List<JiraUser> users = new ArrayList<>();
    public final Map<String, Issue> issues = new LinkedHashMap<>();
    /**
     * Jira's global setting: with attachments off, uploads are refused.
     */
    public boolean attachmentsEnabled = true;
    private final Map<String, Integer> lastNumbers = new LinkedHashMap<>();

    public synchronized JiraUser addUser(String name, String emailAddress, String displayName) {
        JiraUser user = new JiraUser();
        user.name = name;
        user.emailAddress = emailAddress;
        user.displayName = displayName;
        users.add(user);
        return user;
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        if (request.is("GET", "/rest/api/2/user/search")) {
            String query = request.query.get("username");
            if (query == null) {
                request.send(400, errors("The username query parameter was not provided", null));
                return;
            }
            query = query.toLowerCase(Locale.ROOT);
            List<JiraUser> found = new ArrayList<>();
            for (JiraUser user : users) {
                if (!query.isEmpty() && (user.name.toLowerCase(Locale.ROOT).startsWith(query)
                        || user.emailAddress.toLowerCase(Locale.ROOT).startsWith(query)
                        || user.displayName.toLowerCase(Locale.ROOT).startsWith(query))) {
                    found.add(user);
                }
            }
            request.ok(found);
        } else if (request.is("POST", "/rest/api/2/issue")) {
            createIssue(request);
        } else if (request.is("POST", "/rest/api/2/issue/[^/]+/attachments")) {
            // Issues are found only by key here, while Jira's attachments path also takes the
            // numeric issue id, so an id in the path gives 404.
            addAttachments(request, issues.get(request.part(4)));
        }
    }

    @SuppressWarnings("unchecked")
    private void createIssue(Request request) throws IOException {
        Map<String, Object> body = request.json(Map.class);
        Map<String, Object> fields = body == null ? null : (Map<String, Object>) body.get("fields");
        if (fields == null) {
            request.send(400, errors("No fields were given", null));
            return;
        }
        Map<String, String> problems = new LinkedHashMap<>();
        Object project = fields.get("project") instanceof Map ? ((Map<?, ?>) fields.get("project")).get("key") : null;
        // Any non-empty key is accepted, while Jira refuses a project key that names no existing
        // project.
        if (!(project instanceof String) || ((String) project).isEmpty()) {
            problems.put("project", "project is required");
        }
        Object summary = fields.get("summary");
        if (!(summary instanceof String) || ((String) summary).trim().isEmpty()) {
            problems.put("summary", "You must specify a summary of the issue.");
        }
        Object reporter = fields.get("reporter") instanceof Map ? ((Map<?, ?>) fields.get("reporter")).get("name") : null;
        if (reporter != null && findUser(String.valueOf(reporter)) == null) {
            problems.put("reporter", "The reporter specified is not a user.");
        }
        // The issue type is never checked, while Jira refuses a create without one.
        if (!problems.isEmpty()) {
            request.send(400, errors(null, problems));
            return;
        }
        int number = lastNumbers.getOrDefault((String) project, 0) + 1;
        lastNumbers.put((String) project, number);
        Issue issue = new Issue();
        issue.id = String.valueOf(10000 + issues.size());
        issue.key = project + "-" + number;
        issue.fields = fields;
        issues.put(issue.key, issue);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", issue.id);
        answer.put("key", issue.key);
        // The self link always names the fixed host jira.example, whereas Jira builds it from its
        // own base URL.
        answer.put("self", "https://jira.example/rest/api/2/issue/" + issue.id);
        request.send(201, answer);
    }

    private void addAttachments(Request request, Issue issue) throws IOException {
        if (!"no-check".equals(request.exchange.getRequestHeaders().getFirst("X-Atlassian-Token"))) {
            request.send(403, errors("XSRF check failed", null));
        } else if (issue == null) {
            request.send(404, errors("Issue Does Not Exist", null));
        } else if (!attachmentsEnabled) {
            request.send(403, errors("Attachments are disabled.", null));
        } else {
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Attachment attachment : parts(request)) {
                issue.attachments.add(attachment);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("filename", attachment.filename);
                item.put("size", attachment.content.length);
                answer.add(item);
            }
            request.ok(answer);
        }
    }

    /**
     * The files of a multipart/form-data body.
     */
    private static List<Attachment> parts(Request request) {
        String type = String.valueOf(request.exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        List<Attachment> files = new ArrayList<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (headersEnd >= 0 && filename.find() && filename.start() < headersEnd) {
                Attachment attachment = new Attachment();
                attachment.filename = filename.group(1);
                attachment.content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                files.add(attachment);
            }
        }
        return files;
    }

    private JiraUser findUser(String name) {
        for (JiraUser user : users) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> errors(String message, Map<String, String> fieldErrors) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<String> messages = new ArrayList<>();
        if (message != null) {
            messages.add(message);
        }
        answer.put("errorMessages", messages);
        answer.put("errors", fieldErrors == null ? new LinkedHashMap<>() : fieldErrors);
        return answer;
    }
}
