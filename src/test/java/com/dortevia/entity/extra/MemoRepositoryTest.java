package com.dortevia.entity.extra;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dortevia.entity.general.ImageRepository;
import com.dortevia.fbdata.general.ImageFpo;
import com.dortevia.fbdata.general.MemoFpo;
import com.dortevia.sdk.constants.TableConst;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Memos and images of a record.
 */
class MemoRepositoryTest {

    private final MemoRepository memos = bean(MemoRepository.class);
    private final ImageRepository images = bean(ImageRepository.class);

    private static int uniqueRecord() {
        return 100000 + (int) (System.nanoTime() % 800000000);
    }

    private int memo(int tableId, int recordId, String text, long time) {
        MemoFpo memo = new MemoFpo();
        memo.setTableId(tableId);
        memo.setRecordId(recordId);
        memo.setMemo(text);
        memo.setDateCreated(new Date(time));
        return inTransaction(() -> memos.save(memo)).getId();
    }

    private int image(String tableName, int recordId) {
        ImageFpo image = new ImageFpo();
        image.setTableName(tableName);
        image.setRecordId(recordId);
        image.setImageFull("data:image/png;base64,iVBORw0KGgo=");
        return inTransaction(() -> images.save(image)).getId();
    }

    private List<Integer> memoIds(int recordId, String field, String direction) {
        return memos.findAllByTableIdAndRecordId(60, recordId, field, direction).stream().map(MemoFpo::getId).toList();
    }

    @Test
    void findsAndDeletesTheMemosOfARecordInTheAskedOrder() {
        int record = uniqueRecord();
        int late = memo(60, record, "late", 1_800_000_000_000L);
        int early = memo(60, record, "early", 1_700_000_000_000L);
        int otherTable = memo(61, record, "other table", 1_750_000_000_000L);
        memo(60, record + 1, "other record", 1_750_000_000_000L);

        assertEquals(List.of(early, late), memoIds(record, "dateCreated", null));
        assertEquals(List.of(late, early), memoIds(record, "dateCreated", "DESC"));
        assertEquals(List.of(early, late), memoIds(record, "memo", "up"));
        assertEquals(List.of(late, early), memoIds(record, null, null).stream().sorted().toList());
        inTransaction(() -> memos.deleteByTableIdAndRecordId(60, record));
        assertEquals(List.of(), memoIds(record, null, null));
        assertEquals(otherTable, memos.findAllByTableIdAndRecordId(61, record, null, null).get(0).getId());
    }

    @Test
    void findsAndDeletesTheImagesOfRecords() {
        int record = uniqueRecord();
        String table = TableConst.BOM_INSTRUCTION.getName();
        int image = image(table, record);
        image(table, record + 1);
        int kept = image(table, record + 2);
        int otherTable = image("Part", record);

        assertEquals(image, images.findByTableAndRecordId(table.toLowerCase(), record).getId());
        assertEquals("data:image/png;base64,iVBORw0KGgo=", images.findByTableAndRecordId(table, record).getImageFull());
        assertNull(images.findByTableAndRecordId(table, 0));
        assertNull(images.findByTableAndRecordId("", record));

        inTransaction(() -> images.deleteByTableAndRecordId(TableConst.BOM_INSTRUCTION, record));
        assertNull(images.findByTableAndRecordId(table, record));
        assertEquals(otherTable, images.findByTableAndRecordId("Part", record).getId());
        inTransaction(() -> images.deleteImages(TableConst.BOM_INSTRUCTION, List.of(record + 1, record + 3)));
        assertNull(images.findByTableAndRecordId(table, record + 1));
        assertEquals(kept, images.findByTableAndRecordId(table, record + 2).getId());
    }
}
