package flipboard.service;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.SectionActivity;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.SectionInfo;
import flipboard.toolbox.ObserverList;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed the user can read: its description from the server and the items loaded so far.
 */
public class Section extends ObserverList<Section, Section.Message, Object> {
    public enum Message {
        END_UPDATE
    }

    public final SectionInfo meta;
    public List<FeedItem> items = new ArrayList<>();

    public Section(SectionInfo meta) {
        this.meta = meta;
    }

    public Section(String remoteId, String title, String service, String imageUrl, boolean isPrivate) {
        meta = new SectionInfo();
        meta.remoteid = remoteId;
        meta.title = title;
        meta.service = service != null ? service : "flipboard";
        meta.imageURL = imageUrl;
        meta.isPrivate = isPrivate;
    }

    public Section(FirstRunSection section, String title) {
        this(section.remoteid, title, "flipboard", null, false);
        meta.feedType = section.feedType;
    }

    public Section(FeedSectionLink link) {
        this(link.remoteid, link.title, "flipboard", null, false);
    }

    /**
     * The person's own profile section on the app's service.
     */
    public Section(Account account) {
        this("flipboard/user/" + account.userInfo.userid, account.getName(), "flipboard", account.userInfo.imageURL, true);
        meta.userid = account.userInfo.userid;
    }

    /**
     * Opens this section in SectionActivity; navFrom names where the user came from.
     */
    public Intent createIntent(Activity activity, String navFrom) {
        return new Intent(activity, SectionActivity.class)
                .putExtra("extra_section_id", meta.remoteid)
                .putExtra("extra_nav_from", navFrom);
    }

    public String getTitle() {
        return meta.title;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Section && meta.remoteid != null && meta.remoteid.equals(((Section) o).meta.remoteid);
    }

    @Override
    public int hashCode() {
        return meta.remoteid != null ? meta.remoteid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Section[" + meta.remoteid + ": " + meta.title + "]";
    }
}
