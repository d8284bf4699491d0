/*
 * Tests the part tracking repositories: tracking types and their links to a part, tracking values
 * stored on a tag, serials and their numbers, and tracking info with serial numbers kept for a
 * record. Each test instance gets a fresh part, one location with two tags on it, and a unique
 * upper-case serial prefix. The helpers link, serial and info persist the rows each test needs,
 * and then a single inTransaction block runs the queries. The third test builds a Tracking from
 * one TrackingItem per kind of value and checks which items must match for a record to be found.
 */
package com.dortevia.entity.inventory;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.inventory.InventoryRows.*;
import static com.dortevia.sdk.constants.RecordTypeConst.SHIP_ITEM;
import static com.dortevia.sdk.constants.tracking.PartTrackingTypeConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evnt.util.Money;
import com.evnt.util.Quantity;
import com.dortevia.fbdata.inventory.*;
import com.dortevia.fbdata.transformers.inventory.SerialTransformer;
import com.dortevia.fbdata.transformers.part.PartTrackingInfoTransformer;
import com.dortevia.fbdata.transformers.part.PartTrackingPrimaryTransformer;
import com.dortevia.fbo.Tag;
import com.dortevia.fbo.tracking.*;
import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.dortevia.util.DateRange;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

class TrackingRepositoryTest {

    private final PartTrackingRepository partTrackings = bean(PartTrackingRepository.class);
    private final PartToTrackingRepository partToTrackings = bean(PartToTrackingRepository.class);
    private final SerialRepository serials = bean(SerialRepository.class);
    private final SerialNumRepository serialNums = bean(SerialNumRepository.class);
    private final TrackingInfoRepository trackingInfos = bean(TrackingInfoRepository.class);
    private final TrackingInfoSnRepository trackingInfoSns = bean(TrackingInfoSnRepository.class);

    private final int partId = part();
    private final int loc = location(locationGroup(null), 10, true, true);
    private final long tag1 = tag(20, partId, loc, "3", "0");
    private final long tag2 = tag(20, partId, loc, "1", "0");
    /**
     * Upper case, so that lower-case lookups can show that numbers and names match ignoring case.
     */
    private final String sn = unique("SN").toUpperCase();

    /**
     * Links the test's part to a tracking type, marking whether it is primary and which value
     * comes next.
     */
    private void link(int partTrackingId, boolean primary, String nextValue) {
        persist(new PartToTrackingFpo(), "partId", partId, "partTrackingId", partTrackingId, "primaryFlag", primary, "nextValue", nextValue);
    }

    /** A serial of the tag with numbers of the one tracking type. */
    private long serial(long tagId, int partTrackingId, String... numbers) {
        // numbers may be empty, which gives a serial with no numbers.
        long serialId = persist(new SerialFpo(), "tagId", tagId).getLongId();
        for (String number : numbers) {
            persist(new SerialNumFpo(), "serialId", serialId, "partTrackingId", partTrackingId, "serialNum", number);
        }
        return serialId;
    }

    private static List<String> numbers(List<SerialNumFpo> list) {
        return list.stream().map(SerialNumFpo::getSerialNum).toList();
    }

    @Test
    void tracksPartsWithTypesAndTagValues() {
        // Lot type 10 has sort order 2 and serial type 40 has sort order 1; both get linked to the
        // part.
        int lot = trackingType(10, 2);
        int serialType = trackingType(40, 1);
        link(lot, true, "LOT-2");
        link(serialType, false, null);
        // Four more types, not linked to the part, each holding one value on tag1.
        int[] types = tagValues(tag1);
        TrackingTextRepository texts = bean(TrackingTextRepository.class);
        TrackingDateRepository dates = bean(TrackingDateRepository.class);
        TrackingDecimalRepository decimals = bean(TrackingDecimalRepository.class);
        TrackingIntegerRepository integers = bean(TrackingIntegerRepository.class);
        inTransaction(() -> {
            List<PartTrackingPrimaryTransformer> used = partTrackings.findAllByPartId(partId);
            // The serial type, with sort order 1, comes ahead of the lot, with sort order 2, even
            // though it was created later.
            assertEquals(List.of(serialType, lot), used.stream().map(PartTrackingPrimaryTransformer::getId).toList());
            assertEquals(List.of(true, "LOT-2"), List.of(used.get(1).getPrimaryFlag(), used.get(1).getNextValue()));
            // One part uses the lot type.
            assertEquals(1, partToTrackings.getTrackingUsage(lot));
            assertEquals("LOT-2", partToTrackings.findByPartAndTracking(partId, lot).getNextValue());
            // names match ignoring case and are unique but for the type itself
            String name = partTrackings.findById(lot).getName();
            assertEquals(lot, partTrackings.findByName(name.toUpperCase()).getId());
            // The results are true for the type's own name in lower case, false for a new type
            // with that name, and true for a name nobody uses.
            assertEquals(List.of(true, false, true), List.of(partTrackings.isTrackingNameUnique(lot, name.toLowerCase()),
                    partTrackings.isTrackingNameUnique(0, name), partTrackings.isTrackingNameUnique(0, sn)));
            // findAll lists these two in the same order.
            assertEquals(List.of(serialType, lot), partTrackings.findAll().stream().map(PartTrackingFpo::getId)
                    .filter(id -> id == lot || id == serialType).toList());

            assertEquals("LOT-1", texts.findByTagAndType(tag1, types[0]).getInfo());
            // Date.getYear counts years from 1900.
            assertEquals(124, dates.findByTagAndType(tag1, types[1]).getInfo().getYear());
            assertQty("2.5", decimals.findByTagAndType(tag1, types[2]).getInfo());
            assertEquals(4, integers.findByTagAndType(tag1, types[3]).getInfo());
            // Evaluated again after the deletes to show that each kind has been emptied.
            Supplier<List<Integer>> counts = () -> List.of(texts.findAllByPartAndType(partId, types[0]).size(),
                    dates.findAllByPartAndType(partId, types[1]).size(), decimals.findAllByPartAndType(partId, types[2]).size(),
                    integers.findAllByPartAndType(partId, types[3]).size());
            assertEquals(List.of(1, 1, 1, 1), counts.get());
            // clearing the tag removes its values of every kind
            texts.deleteAllByTagId(tag1);
            dates.deleteAllByTagId(tag1);
            decimals.deleteAllByTagId(tag1);
            integers.deleteAllByTagId(tag1);
            assertEquals(List.of(0, 0, 0, 0), counts.get());
            partToTrackings.deleteAllByPartId(partId);
            // With the links gone, the part has none left.
            assertTrue(partToTrackings.findByPartID(partId).isEmpty());
        });
    }

    @Test
    void serialsAreFoundByNumbersOfWholeBoxesAndOutsideATag() {
        int type = trackingType(40, 1);
        // single holds one number on tag1, pair holds two on tag2, and empty holds none on tag1.
        long single = serial(tag1, type, sn + "A");
        long pair = serial(tag2, type, sn + "B", sn + "C");
        long empty = serial(tag1, type);
        // a serial counts only when it holds every number of a box
        SerialBox both = new SerialBox(List.of(new SerialNum(type, sn + "B"), new SerialNum(type, sn + "C")));
        // half includes a number no serial holds, so no serial holds all of it.
        SerialBox half = new SerialBox(List.of(new SerialNum(type, sn + "A"), new SerialNum(type, sn + "X")));
        SerialBox wildcard = new SerialBox(List.of(new SerialNum(type, sn + "_")));
        inTransaction(() -> {
            List<String> all = List.of(sn + "A", sn + "B", sn + "C");
            // All three numbers come back, both by part and by part with the type.
            assertEquals(List.of(all, all), List.of(numbers(serialNums.findAllByPartId(partId)), numbers(serialNums.findAllByPartAndTracking(partId, type))));
            assertEquals(all.subList(1, 3), numbers(serialNums.findAllByTag(tag2)));
            // In creation order; pair lies on tag2.
            assertEquals(List.of(single, empty), serials.findAllByTag(tag1).stream().map(SerialFpo::getLongId).toList());
            assertEquals(3, serials.findAllByPart(partId).size());
            // A lower-case number still finds single.
            assertEquals(single, serials.findByNumberPartAndType((sn + "a").toLowerCase(), partId, type).getLongId());
            List<SerialTransformer> notInTag1 = serials.findSerialNumbersNotInTag(new Tag(tag1, partId));
            // Only tag2's numbers come back; rows of another type would show as empty strings and
            // break the match.
            assertEquals(List.of(sn + "B", sn + "C"), notInTag1.stream().map(row -> row.getPartTrackingId() == type ? row.getSerialNum() : "").sorted().toList());
            // Only the both box finds a serial, pair, so tag2 is the one tag returned; with 1 in
            // place of 0 the result is empty.
            assertEquals(List.of(tag2), serials.findTagsBySerialNumHelper(partId, List.of(both, half), 0, 2));
            assertTrue(serials.findTagsBySerialNumHelper(partId, List.of(both, half), 1, 2).isEmpty());

            // like allows the _ wildcard; no boxes give every serial of the part, empty boxes those with numbers
            assertEquals(List.of(single), serials.findIdListBySerialNumbersAndPartId(List.of(wildcard), partId));
            assertEquals(List.of(single, pair, empty), serials.findIdListBySerialNumbersAndPartId(List.of(), partId));
            assertEquals(List.of(single, pair), serials.findIdListBySerialNumbersAndPartId(List.of(new SerialBox(List.of())), partId));

            assertEquals(all.subList(1, 3), numbers(serialNums.findAllBySerialId(pair)));
            // Deleting by serial id clears pair's numbers.
            serialNums.deleteAllBySerialId(pair);
            assertTrue(serialNums.findAllBySerialId(pair).isEmpty());
        });
    }

    /**
     * Stores a tracking info row for table 111 and the record, putting the value in the named
     * column, such as infoDate for a date.
     */
    private long info(int recordId, int partTrackingId, String column, Object value) {
        return persist(new TrackingInfoFpo(), "tableId", 111, "recordId", recordId, "partTrackingId", partTrackingId, column, value).getLongId();
    }

    private List<Integer> recordsWith(List<TrackingItem> items) {
        // Searches under SHIP_ITEM; the rows stored for table 111 are expected to be found there.
        return trackingInfos.findRecordIdByTracking(SHIP_ITEM, new Tracking(items));
    }

    private static TrackingItem item(int type, PartTrackingTypeConst typeConst, Object value) {
        // An item without serial boxes.
        return new TrackingItem(type, typeConst, value, null);
    }

    @Test
    void trackingInfoOfARecordIsListedSearchedAndDeleted() {
        // A record id drawn from the clock, so earlier runs leave no rows under it.
        int record = (int) (System.nanoTime() % 1_000_000_000);
        // Seven types, in the order text, date, money, quantity, count, check box and serial, as
        // the items below use them.
        int[] t = {trackingType(10, 1), trackingType(30, 2), trackingType(50, 3), trackingType(60, 4),
                trackingType(70, 5), trackingType(80, 6), trackingType(40, 7)};
        // 20,000 whole days after the epoch plus 15 hours, so the search value one hour earlier
        // still falls on that day.
        Date day = new Date(86_400_000L * 20_000 + 15 * 3_600_000L);
        info(record, t[0], "info", sn + "-Lot");
        info(record, t[1], "infoDate", day);
        // Money and quantity both go to infoDouble; the stored 12.5 is later matched by 12.50.
        info(record, t[2], "infoDouble", 12.5);
        info(record, t[3], "infoDouble", 3.0);
        info(record, t[4], "infoInteger", 7);
        // The check box is stored as 1 and found with true.
        info(record, t[5], "infoInteger", 1);
        // The serial row holds no info; its numbers P and Q go into TrackingInfoSn rows.
        long serialInfo = info(record, t[6], "info", null);
        for (String number : new String[]{sn + "P", sn + "Q"}) {
            persist(new TrackingInfoSnFpo(), "trackingInfoId", serialInfo, "partTrackingId", t[6], "serialNum", number);
        }
        // text as a substring ignoring case, a date by its day or in a range, numbers exactly, serials as substrings
        List<TrackingItem> items = List.of(item(t[0], TEXT, (sn + "-lo").toLowerCase()),
                item(t[1], DATE_EXPIRE, new Date(day.getTime() - 3_600_000L)),
                item(t[1], DATE_EXPIRE, new DateRange(new Date(0), new Date(day.getTime() + 86_400_000L))),
                item(t[2], MONEY, new Money(new BigDecimal("12.50"))),
                item(t[3], QUANTITY, new Quantity(new BigDecimal("3"))),
                item(t[4], COUNT, 7),
                item(t[5], CHECK_BOX, true),
                new TrackingItem(t[6], SERIAL_NUM, null,
                        List.of(new SerialBox(List.of(new SerialNum(t[6], (sn + "p").toLowerCase()))))));

        inTransaction(() -> {
            List<PartTrackingInfoTransformer> rows = trackingInfos.findTrackingInfoByTableAndRecord(record, 111);
            // One row per stored type, including the serial one.
            assertEquals(7, rows.size());
            assertTrue(rows.stream().anyMatch(row -> List.of(sn + "-Lot", record, 10).equals(List.of(row.getInfo(), row.getRecordId(), row.getPartTrackingTypeId()))));
            List<PartTrackingInfoTransformer> snRows = trackingInfos.findTrackingInfoSnByTableAndRecord(record, 111);
            assertEquals(List.of(sn + "P", sn + "Q"), snRows.stream().map(PartTrackingInfoTransformer::getSerialNum).sorted().toList());
            // The serial number rows point back to the serial info row.
            assertEquals(serialInfo, snRows.get(0).getTrackingInfoId());

            // every item must match, each of another tracking
            assertTrue(recordsWith(items.subList(2, 8)).contains(record));
            // The text substring and the date one hour earlier on the same day match as well.
            assertTrue(recordsWith(items.subList(0, 2)).contains(record));
            // A single wrong count, 8 against 7, makes the whole search miss the record.
            assertFalse(recordsWith(List.of(items.get(0), item(t[4], COUNT, 8))).contains(record));

            // the serials go first, while their tracking info rows are still there
            trackingInfoSns.deleteAllByTableAndRecord(SHIP_ITEM, record);
            trackingInfos.deleteAllByRecordTypeAndRecordId(SHIP_ITEM, record);
            assertTrue(trackingInfos.findTrackingInfoByTableAndRecord(record, 111).isEmpty());
            // No serial number row of the record is left.
            assertTrue(trackingInfoSns.findAll().stream().noneMatch(row -> row.getTrackingInfoId() == serialInfo));
        });
    }
}
