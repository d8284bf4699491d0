/*
 * Builds one part with two tags at one location, four tracking values on each tag and two serials
 * on the first tag. It then reads them back through the tag serial view and the tag tracking view
 * inside one transaction. The serial view is checked with and without committed serials. The
 * tracking view is checked for a list of tags and for one tag, including the primary flag that
 * comes from the part's own tracking link.
 */
package com.dortevia.entity.view;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.inventory.InventoryRows.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.inventory.PartToTrackingFpo;
import com.dortevia.fbdata.inventory.SerialFpo;
import com.dortevia.fbdata.inventory.SerialNumFpo;
import com.dortevia.fbdata.transformers.part.PartTrackingInfoTransformer;
import com.dortevia.fbdata.views.TagSerialViewFpo;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TagViewRepositoryTest {

    @Test
    void listsTheSerialsAndTheTrackingValuesOfTags() {
        int partId = part();
        int loc = location(locationGroup(null), 10, true, true);
        long tag1 = tag(20, partId, loc, "2", "1");
        long tag2 = tag(20, partId, loc, "1", "0");
        // types holds the four tracking type ids made for tag2, and only types[0] is linked to the
        // part below, as primary.
        int[] types = tagValues(tag2);
        tagValues(tag1);
        persist(new PartToTrackingFpo(), "partId", partId, "partTrackingId", types[0], "primaryFlag", true);
        TagTrackingViewRepository<?> tagTrackings = bean(TagTrackingViewRepository.class);
        for (String number : new String[]{"S-2", "S-1"}) {
            // Only S-1 is committed, so the later call with false leaves just S-2.
            long serialId = persist(new SerialFpo(), "tagId", tag1, "committedFlag", number.equals("S-1")).getLongId();
            persist(new SerialNumFpo(), "serialId", serialId, "partTrackingId", 1, "serialNum", number);
        }
        TagSerialViewRepository tagSerials = bean(TagSerialViewRepository.class);
        inTransaction(() -> {
            List<TagSerialViewFpo> all = tagSerials.findTrackingSerials(tag1, true);
            assertEquals(List.of("S-2", "S-1", partId), List.of(all.get(0).getSerialNum(), all.get(1).getSerialNum(), all.get(1).getPartId()));
            assertEquals(List.of(all.get(0).getId()), tagSerials.findTrackingSerials(tag1, false).stream().map(TagSerialViewFpo::getId).toList());

            List<PartTrackingInfoTransformer> rows = tagTrackings.getTrackingNoSerialByTagIds(List.of(tag2, tag1));
            // Tag1's four rows come first although tag2 is listed first, so the order of the given
            // ids does not set the row order.
            assertEquals(List.of(tag1, tag1, tag1, tag1, tag2), rows.stream().limit(5).map(PartTrackingInfoTransformer::getTagTrackingViewTagId).toList());
            // per tag in query order: text, integer, decimal, date
            List<Object> tag2Row = new ArrayList<>();
            for (PartTrackingInfoTransformer row : tagTrackings.getTrackingNoSerialByTagId(tag2)) {
                tag2Row.addAll(List.of(row.getPartTrackingId(), row.getInfo()));
            }
            assertEquals(List.of(types[0], "LOT-1", types[3], "4", types[2], "2.5", types[1], "2024-10-04"), tag2Row);
            // the primary flag is the part's own for the tracking
            assertEquals(List.of(true, 10, partId), List.of(rows.get(4).getPrimaryFlag(), rows.get(4).getPartTrackingTypeId(), rows.get(4).getTagTrackingViewPartId()));
            // Row 5 is tag2's second value, whose tracking type has no link to the part, so its
            // flag is null.
            assertNull(rows.get(5).getPrimaryFlag());
        });
    }
}
