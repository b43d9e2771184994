/*
 * A page group holding exactly one item plus the AdResult it shows. The item list is a
 * singletonList, so adding or removing items throws.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.service.AdResult;

import java.util.Collections;

/**
 * A page that shows one full-page ad.
 */
public class Group$AdGroup extends Group {
    public final transient AdResult adResult;

    public Group$AdGroup(SectionPageTemplate template, FeedItem item, AdResult adResult) {
        super(template, Collections.singletonList(item));
        this.adResult = adResult;
    }
}
