/*
 * Tests CustomFieldRepository together with the custom list, list item and typed-value
 * repositories. Most field definitions sit under a fresh table id from unusedTable, so lookups by
 * table see only the rows made in that test. Field values live in each company's JSON custom-field
 * map. The company and valueOf helpers persist and reload that map through the EntityManager bound
 * to the current transaction. Writes, and reads that need the EntityManager, are wrapped in
 * inTransaction.
 */
package com.dortevia.entity.custom;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.SetterRows.row;
import static com.dortevia.entity.SetterRows.saved;
import static com.dortevia.sdk.constants.CustomFieldTypeConst.CHECKBOX;
import static com.dortevia.sdk.constants.CustomFieldTypeConst.LIST;
import static com.dortevia.sdk.constants.CustomFieldTypeConst.TEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.CustomFieldEntityInt_;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.accounts.CompanyFpo;
import com.dortevia.fbdata.accounts.CompanyFpo_;
import com.dortevia.fbdata.custom.*;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.CriteriaUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

class CustomFieldRepositoryTest {

    /**
     * Record type id of companies, used as the table id for fields whose values are written into
     * company records.
     */
    private static final int COMPANY = RecordTypeConst.COMPANY.getId();

    private final CustomFieldRepository fields = bean(CustomFieldRepository.class);
    private final CustomListItemRepository listItems = bean(CustomListItemRepository.class);

    /** A table id of no record type. */
    private static int unusedTable() {
        // Adds 100000 to a remainder of nanoTime, so each call, each test and each run get a
        // different id that no field definition uses yet.
        return 100000 + (int) (System.nanoTime() % 800000000);
    }

    /**
     * Builds a definition from the given values, storing the type by its id and the active switch
     * as activeFlag, and saves it through the field repository.
     */
    private CustomFieldFpo field(String name, int tableId, int sortOrder, CustomFieldTypeConst type, boolean active) {
        return saved(fields, row(new CustomFieldFpo(), "name", name, "tableId", tableId, "sortOrder", sortOrder,
                "customFieldTypeId", type.getId(), "activeFlag", active));
    }

    private static EntityManager entityManager() {
        // Yields the EntityManager joined to the running Spring transaction, so callers run it
        // inside inTransaction.
        return EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class));
    }

    /** A company holding the value for the field, or no custom field for a null field. */
    private static CompanyFpo company(CustomFieldFpo field, String value) {
        var company = new CompanyFpo();
        // A null field leaves the map empty, so the setCustomField test can see the repository add
        // the entry itself.
        if (field != null) {
            // The key is the field id as a string, the same key valueOf reads; the type is always
            // "Text", whatever the field's own type.
            company.getCustomFields().put(String.valueOf(field.getId()), new JsonCustomField(field.getName(), value, "Text"));
        }
        inTransaction(() -> entityManager().persist(company));
        return company;
    }

    private static List<String> valueOf(CompanyFpo company, CustomFieldFpo field) {
        // The company is found again in a fresh transaction, so the result shows what the
        // repository wrote into the JSON column and not the object persisted earlier.
        var value = inTransaction(() -> entityManager().find(CompanyFpo.class, company.getId()))
                .getCustomFields().get(String.valueOf(field.getId()));
        // Arrays.asList is used because the value can be null, which List.of would reject.
        return value == null ? null : Arrays.asList(value.getName(), value.getValue(), value.getType());
    }

    private static List<Integer> ids(List<CustomFieldFpo> list) {
        return list.stream().map(CustomFieldFpo::getId).toList();
    }

    @Test
    void findsFieldsByTableNameSortOrderAndSearchWithNamesUniquePerTable() {
        int table = unusedTable();
        String name = unique("cf");
        // The second field has sort order 2 and is active; the first has order 1, is inactive and
        // is saved after it.
        var second = field(name + "B", table, 2, TEXT, true);
        var first = field(name + "A", table, 1, TEXT, false);
        // This field sits on PART and uses the fresh table id as its list id, with required and
        // accessRight set, so the list-id and access-right queries can find it.
        var onPart = saved(fields, row(field(name + "P", RecordTypeConst.PART.getId(), 1, LIST, false),
                "required", true, "accessRight", true, "listId", table));

        // Lookups by table come back in sort order, first before second even though first was
        // saved later; passing true keeps only active fields.
        assertEquals(List.of(first.getId(), second.getId()), ids(fields.findByTableId(table)));
        assertEquals(List.of(second.getId()), ids(fields.findByTableId(table, true)));
        assertEquals(second.getId(), fields.findByNameTableId(second.getName(), table).getId());
        // With orders 1 and 2 taken the repository reports 3, and 1 for a table without fields, so
        // the result is the next free order.
        assertEquals(List.of(3, 1, second.getId()), List.of(fields.getMaxSortOrder(table), fields.getMaxSortOrder(unusedTable()),
                fields.findByTableIdSortOrder(table, 2).getId()));
        // Order 3 is still free, and the list counts as in use because onPart points at it.
        assertEquals(List.of(true, false, true), List.of(fields.isSortOrderUsed(table, 1), fields.isSortOrderUsed(table, 3), fields.isCustomListInUse(table)));
        // Id 0 excludes no existing field, and the uppercased name still clashes, so the name
        // check ignores case.
        assertFalse(fields.isCustomFieldNameUnique(0, first.getName().toUpperCase(), table));
        assertTrue(ids(fields.findAllWithAccessRights()).contains(onPart.getId()));
        assertEquals(List.of(onPart.getId()), ids(fields.getCustomFieldsByListId(table)));

        // No filter lists every custom field module, with or without fields.
        assertEquals(RecordTypeConst.getCustomFieldModules(), fields.getSearchResults(null, null, 0, 0, null, null, 0, 0).getResults());
        // The lowercased prefix matches all three fields, but only PART comes back, because the
        // two others sit under a table id that is no custom field module.
        assertEquals(List.of(RecordTypeConst.PART), fields.getSearchResults(name.toLowerCase(), null, 90, table, false, true, 0, 0).getResults());
    }

    /** Null and empty values count as unused. */
    @Test
    void setsAndRemovesAFieldInEveryRecordsJsonColumn() {
        // Both fields sit on companies, so setCustomField writes them into the company made below.
        var checkbox = field(unique("Sealed"), COMPANY, 1, CHECKBOX, true);
        var text = field(unique("Note"), COMPANY, 2, TEXT, true);
        // A company with an empty custom-field map.
        var company = company(null, null);

        // A null old definition adds the new field to every company's JSON: a checkbox gets
        // "false", a text field a null value.
        inTransaction(() -> fields.setCustomField(null, checkbox));
        inTransaction(() -> fields.setCustomField(null, text));
        assertEquals(List.of(checkbox.getName(), "false", "Checkbox"), valueOf(company, checkbox));
        assertEquals(Arrays.asList(text.getName(), null, "Text"), valueOf(company, text));
        // Only the checkbox counts as in use, since its stored "false" is neither null nor empty.
        assertTrue(fields.isInUse(checkbox));
        assertFalse(fields.isInUse(text));
        // A second company stores an empty text, which still does not count as use.
        company(text, "");
        assertFalse(fields.isInUse(text));

        // An existing definition writes a null value, which leaves the stored value alone.
        var renamed = row(fields.findById(checkbox.getId()), "name", checkbox.getName() + "2");
        inTransaction(() -> fields.setCustomField(checkbox, renamed));
        // Only the stored name changes; the value "false" and the type stay.
        assertEquals(List.of(renamed.getName(), "false", "Checkbox"), valueOf(company, checkbox));

        // Removal takes the key out of every company's map, so the reload finds no entry and the
        // field is no longer in use.
        inTransaction(() -> fields.removeCustomField(checkbox.getId(), COMPANY));
        assertNull(valueOf(company, checkbox));
        assertFalse(fields.isInUse(checkbox));
    }

    /** Text types match anywhere, other types the whole value; no text adds nothing. */
    @Test
    void customFieldFiltersMatchTextAnywhereAndOtherTypesWhole() {
        var field = field(unique("Shade"), COMPANY, 1, TEXT, true);
        int red = company(field, "Dark Red").getId();
        company(field, "Blue");

        // Although the filter says URL, it matches "RED" inside "Dark Red" regardless of case, so
        // URL counts as a text type.
        assertEquals(List.of(red), companiesMatching(new CustomField(field.getId(), CustomFieldTypeConst.URL, "RED")));
        // A LIST filter must equal the whole value, and "red" equals neither "Dark Red" nor
        // "Blue".
        assertEquals(List.of(), companiesMatching(new CustomField(field.getId(), LIST, "red")));
    }

    /**
     * Returns the ids of companies that pass only the predicates addCustomFieldFilters appends for
     * the given filter.
     */
    private List<Integer> companiesMatching(CustomField filter) {
        return inTransaction(() -> {
            var entityManager = entityManager();
            var query = entityManager.getCriteriaBuilder().createQuery(Integer.class);
            var company = query.from(CompanyFpo.class);
            List<Predicate> predicates = new ArrayList<>();
            // The extra filter on field 1 has empty text; were it to add a predicate, no company
            // made here would match, since none holds field 1.
            CustomFieldRepository.addCustomFieldFilters(new CriteriaUtil(entityManager::getCriteriaBuilder),
                    company.get(CustomFieldEntityInt_.customFields), predicates, List.of(filter, new CustomField(1, TEXT, "")));
            // An empty predicate list would select every company; here it holds only the given
            // filter's predicate.
            query.select(company.get(CompanyFpo_.id)).where(predicates.toArray(new Predicate[0]));
            return entityManager.createQuery(query).getResultList();
        });
    }

    @Test
    void findsListsAndItemsAndRenamesAnItemInTheRecords() {
        String name = unique("Colors");
        int listId = saved(bean(CustomListRepository.class), row(new CustomListFpo(), "name", name)).getId();
        assertEquals(listId, bean(CustomListRepository.class).findByName(name).getId());
        // Names differ in case on purpose, to show how sorting and lookups treat case.
        int red = item(listId, "Red");
        int blue = item(listId, "blue");

        // Items are ordered by name regardless of case: "blue" comes before "Red", though a
        // case-sensitive order would put "Red" first.
        assertEquals(List.of(blue, red), listItems.findAllByListId(listId).stream().map(CustomListItemFpo::getId).toList());
        assertEquals(red, listItems.findByNameListId("RED", listId).getId());
        // Giving blue the name "Red" would clash with the red item.
        assertFalse(listItems.isNameUniqueWithinList(listId, blue, "Red"));

        var field = field(unique("Paint"), COMPANY, 1, LIST, true);
        var company = company(field, "Red");
        // The list value "Red" is stored in the company's JSON, which is what the use check finds.
        assertTrue(listItems.isListItemUsed(field.getId(), COMPANY, "Red"));
        // A change made before the rename in the same transaction is kept.
        inTransaction(() -> {
            listItems.findById(blue).setName("Navy");
            // Replaces "Red" with "Crimson" in the stored values of this field on companies.
            listItems.updateExistingValues(field.getId(), COMPANY, "Red", "Crimson");
        });
        assertEquals("Navy", listItems.findById(blue).getName());
        // The value changes while the name and the "Text" type that company() wrote stay.
        assertEquals(List.of(field.getName(), "Crimson", "Text"), valueOf(company, field));
        assertFalse(listItems.isListItemUsed(field.getId(), COMPANY, "Red"));
    }

    private int item(int listId, String name) {
        // Saves an item of the given list and returns its new id.
        return saved(listItems, row(new CustomListItemFpo(), "listId", listId, "name", name)).getId();
    }

    @Test
    void keepsFindsAndDeletesTypedValuesOfARecord() {
        var d = bean(CustomDecimalRepository.class);
        // Each typed-value repository runs through the same save, find, in-use and delete cycle.
        typed(new CustomDecimalFpo(), d, d::findByCustomFieldIdAndRecordId, d::isCustomFieldInUse, d::deleteByCustomFieldIdAndRecordId);
        var i = bean(CustomIntegerRepository.class);
        typed(new CustomIntegerFpo(), i, i::findByCustomFieldIdAndRecordId, i::isCustomFieldInUse, i::deleteByCustomFieldIdAndRecordId);
        var s = bean(CustomSetRepository.class);
        typed(new CustomSetFpo(), s, s::findByCustomFieldIdAndRecordId, s::isCustomFieldInUse, s::deleteByCustomFieldIdAndRecordId);
        var t = bean(CustomTimeStampRepository.class);
        typed(new CustomTimeStampFpo(), t, t::findByCustomFieldIdAndRecordId, t::isCustomFieldInUse, t::deleteByCustomFieldIdAndRecordId);
        var v = bean(CustomVarCharRepository.class);
        typed(new CustomVarCharFpo(), v, v::findByCustomFieldIdAndRecordId, v::isCustomFieldInUse, v::deleteByCustomFieldIdAndRecordId);
        var l = bean(CustomVarCharLongRepository.class);
        typed(new CustomVarCharLongFpo(), l, l::findByCustomFieldIdAndRecordId, l::isCustomFieldInUse, l::deleteByCustomFieldIdAndRecordId);
    }

    /** Saves a value of a new field for record 7, finds it, and deletes it again. */
    private <T extends FBData<T>> void typed(T value, BaseRepository<T> repository, BiFunction<Integer, Integer, T> find,
                                             IntPredicate inUse, BiConsumer<Integer, Integer> delete) {
        // A fresh number serves as the field id, so no other stored value uses this field and the
        // in-use check turns on this row alone.
        int fieldId = unusedTable();
        // The value under test is set to this field and record 7, then saved through its own
        // repository.
        int id = saved(repository, row(value, "customFieldId", fieldId, "recordId", 7)).getId();
        assertEquals(id, find.apply(fieldId, 7).getId());
        assertTrue(inUse.test(fieldId));
        // The delete runs inside a transaction, and the reads after it show the row gone.
        inTransaction(() -> delete.accept(fieldId, 7));
        assertNull(find.apply(fieldId, 7));
        assertFalse(inUse.test(fieldId));
    }
}
