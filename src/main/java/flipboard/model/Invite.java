package flipboard.model;

import flipboard.json.JsonSerializer;

/**
 * An invitation to contribute to a magazine.
 */
public class Invite {
    public String magazineTarget;
    public String inviteToken;
    public String title;

    /**
     * The invitation as JSON, the form account creation hands back (extra_invite).
     */
    @Override
    public String toString() {
        // Writes all three fields; Gson leaves out a field that is null.
        return JsonSerializer.toJson(this);
    }
}
