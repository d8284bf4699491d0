package com.dortevia.entity.custom;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.CustomFieldEntityInt_;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.accounts.CompanyFpo;
import com.dortevia.fbdata.accounts.CompanyFpo_;
import com.dortevia.fbdata.custom.*;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.CriteriaUtil;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;
import org.springframework.orm.jpa.EntityManagerFactoryUtils;

class CustomFieldRepositoryTest {

    private static final int COMPANY = RecordTypeConst.COMPANY.getId();

    private final CustomFieldRepository fields = bean(CustomFieldRepository.class);
    private final CustomListItemRepository listItems = bean(CustomListItemRepository.class);

    /** A table id no record type has, so that only this test's fields are on it. */
    private static int unusedTable() {
        return 100000 + (int) (System.nanoTime() % 800000000);
    }

    private CustomFieldFpo field(String name, int tableId, int sortOrder, CustomFieldTypeConst type, boolean active) {
        CustomFieldFpo field = new CustomFieldFpo();
        field.setName(name);
        field.setTableId(tableId);
        field.setSortOrder(sortOrder);
        field.setCustomFieldTypeId(type.getId());
        field.setActiveFlag(active);
        return inTransaction(() -> fields.save(field));
    }

    private static EntityManager entityManager() {
        return EntityManagerFactoryUtils.getTransactionalEntityManager(bean(EntityManagerFactory.class));
    }

    /** A company whose customFields hold the field's value, or nothing for a null field. */
    private static CompanyFpo company(CustomFieldFpo field, String value) {
        CompanyFpo company = new CompanyFpo();
        if (field != null) {
            company.getCustomFields().put(String.valueOf(field.getId()), new JsonCustomField(field.getName(), value, "Text"));
        }
        inTransaction(() -> entityManager().persist(company));
        return company;
    }

    private static List<String> valueOf(CompanyFpo company, CustomFieldFpo field) {
        JsonCustomField value = inTransaction(() -> entityManager().find(CompanyFpo.class, company.getId()))
                .getCustomFields().get(String.valueOf(field.getId()));
        return value == null ? null : Arrays.asList(value.getName(), value.getValue(), value.getType());
    }

    private static List<Integer> ids(List<CustomFieldFpo> list) {
        return list.stream().map(CustomFieldFpo::getId).toList();
    }

    @Test
    void findsFieldsByTableNameAndSortOrder() {
        int table = unusedTable();
        CustomFieldFpo second = field(unique("cfB"), table, 2, CustomFieldTypeConst.TEXT, true);
        CustomFieldFpo first = field(unique("cfA"), table, 1, CustomFieldTypeConst.TEXT, false);

        assertEquals(List.of(first.getId(), second.getId()), ids(fields.findByTableId(table)));
        assertEquals(List.of(second.getId()), ids(fields.findByTableId(table, true)));
        assertEquals(2, fields.findByTableId(table, false).size());
        List<Integer> sorted = ids(fields.findAllSorted());
        assertTrue(sorted.indexOf(first.getId()) >= 0 && sorted.indexOf(first.getId()) + 1 == sorted.indexOf(second.getId()));
        assertEquals(second.getId(), fields.findByNameTableId(second.getName(), table).getId());
        assertEquals(second.getId(), fields.findByTableIdSortOrder(table, 2).getId());
        assertTrue(fields.isSortOrderUsed(table, 1));
        assertFalse(fields.isSortOrderUsed(table, 3));
        assertEquals(3, fields.getMaxSortOrder(table));
        assertEquals(1, fields.getMaxSortOrder(unusedTable()));

        CustomFieldTypeFpo type = new CustomFieldTypeFpo();
        type.setName(unique("type"));
        int typeId = inTransaction(() -> bean(CustomFieldTypeRepository.class).save(type)).getId();
        assertEquals(typeId, bean(CustomFieldTypeRepository.class).findByName(type.getName()).getId());
    }

    @Test
    void nameIsUniquePerTableIgnoringCaseAndAWorkOrderInstructionFieldIsFoundByName() {
        int table = unusedTable();
        CustomFieldFpo taken = field(unique("Color"), table, 1, CustomFieldTypeConst.TEXT, true);

        assertFalse(fields.isCustomFieldNameUnique(0, taken.getName().toUpperCase(), table));
        assertTrue(fields.isCustomFieldNameUnique(taken.getId(), taken.getName(), table));
        assertTrue(fields.isCustomFieldNameUnique(0, taken.getName(), table + 1));

        String name = unique("Torque");
        CustomFieldFpo bomField = field(name, RecordTypeConst.BOM_INSTRUCTION_ITEM.getId(), 1, CustomFieldTypeConst.TEXT, true);
        CustomFieldFpo woField = field(name, RecordTypeConst.WO_INSTRUCTION.getId(), 1, CustomFieldTypeConst.TEXT, true);
        assertEquals(woField.getId(), fields.findWoInstruction(bomField.getId()).getId());
    }

    @Test
    void searchesModulesByFieldFiltersAndListsAccessRightsAndListUse() {
        String name = unique("srch");
        CustomFieldFpo onVendor = field(name + "v", RecordTypeConst.VENDOR.getId(), 1, CustomFieldTypeConst.TEXT, true);
        CustomFieldFpo onPart = field(name + "p", RecordTypeConst.PART.getId(), 1, CustomFieldTypeConst.LIST, false);
        onPart.setRequired(true);
        onPart.setAccessRight(true);
        onPart.setListId(onPart.getId() + 1000000);
        inTransaction(() -> fields.save(onPart));

        // No filter lists every custom field module, with or without fields.
        assertEquals(RecordTypeConst.getCustomFieldModules(), fields.getSearchResults(null, null, 0, 0, null, null, 0, 0).getResults());
        assertEquals(List.of(RecordTypeConst.PART, RecordTypeConst.VENDOR),
                fields.getSearchResults(name.toUpperCase(), null, 0, 0, null, null, 0, 0).getResults().stream().sorted().toList());
        assertEquals(List.of(RecordTypeConst.PART), fields.getSearchResults(name, null, CustomFieldTypeConst.LIST.getId(), 0, null, null, 0, 0).getResults());
        assertEquals(List.of(RecordTypeConst.PART), fields.getSearchResults(name, null, 0, onPart.getListId(), false, true, 0, 0).getResults());
        assertEquals(List.of(RecordTypeConst.VENDOR), fields.getSearchResults(name, null, 0, 0, true, false, 0, 0).getResults());
        assertEquals(0, fields.getSearchResults(name, "no such text", 0, 0, null, null, 0, 0).getResultCount());

        List<Integer> withRights = ids(fields.findAllWithAccessRights());
        assertTrue(withRights.contains(onPart.getId()) && !withRights.contains(onVendor.getId()));
        assertTrue(fields.isCustomListInUse(onPart.getListId()));
        assertFalse(fields.isCustomListInUse(onPart.getListId() + 1));
        assertEquals(List.of(onPart.getId()), ids(fields.getCustomFieldsByListId(onPart.getListId())));
    }

    @Test
    void setsAndRemovesAFieldInEveryRecordsJsonColumn() {
        CustomFieldFpo checkbox = field(unique("Sealed"), COMPANY, 1, CustomFieldTypeConst.CHECKBOX, true);
        CompanyFpo company = company(null, null);

        inTransaction(() -> fields.setCustomField(null, checkbox));
        assertEquals(List.of(checkbox.getName(), "false", "Checkbox"), valueOf(company, checkbox));
        assertTrue(fields.isInUse(checkbox));

        // An existing definition writes a null value, which leaves the stored value alone.
        CustomFieldFpo renamed = fields.findById(checkbox.getId());
        renamed.setName(checkbox.getName() + "2");
        inTransaction(() -> fields.setCustomField(checkbox, renamed));
        assertEquals(List.of(renamed.getName(), "false", "Checkbox"), valueOf(company, checkbox));

        inTransaction(() -> fields.removeCustomField(checkbox.getId(), checkbox.getTableId()));
        assertNull(valueOf(company, checkbox));
        assertFalse(fields.isInUse(checkbox));
    }

    @Test
    void aFieldWithoutValueOrWithAnEmptyOneIsNotInUse() {
        CustomFieldFpo text = field(unique("Note"), COMPANY, 1, CustomFieldTypeConst.TEXT, true);
        CompanyFpo company = company(null, null);
        inTransaction(() -> fields.setCustomField(null, text));
        assertEquals(Arrays.asList(text.getName(), null, "Text"), valueOf(company, text));
        assertFalse(fields.isInUse(text));

        company(text, "");
        assertFalse(fields.isInUse(text));
        inTransaction(() -> fields.removeCustomField(text.getId(), text.getTableId()));
    }

    /**
     * The filter of other repositories' searches: text types match anywhere, other types the whole
     * value, both ignoring case; a filter without text adds nothing.
     */
    @Test
    void customFieldFiltersMatchTextAnywhereAndOtherTypesWhole() {
        CustomFieldFpo field = field(unique("Shade"), COMPANY, 1, CustomFieldTypeConst.TEXT, true);
        int red = company(field, "Dark Red").getId();
        company(field, "Blue");

        assertEquals(List.of(red), companiesMatching(new CustomField(field.getId(), CustomFieldTypeConst.TEXT, "RED")));
        assertEquals(List.of(), companiesMatching(new CustomField(field.getId(), CustomFieldTypeConst.LIST, "red")));
        assertEquals(List.of(red), companiesMatching(new CustomField(field.getId(), CustomFieldTypeConst.LIST, "dark RED")));
    }

    private List<Integer> companiesMatching(CustomField filter) {
        return inTransaction(() -> {
            EntityManager entityManager = entityManager();
            CriteriaQuery<Integer> query = entityManager.getCriteriaBuilder().createQuery(Integer.class);
            Root<CompanyFpo> company = query.from(CompanyFpo.class);
            List<Predicate> predicates = new ArrayList<>();
            CustomFieldRepository.addCustomFieldFilters(new CriteriaUtil(entityManager::getCriteriaBuilder),
                    company.get(CustomFieldEntityInt_.customFields), predicates, List.of(filter, new CustomField(1, CustomFieldTypeConst.TEXT, "")));
            query.select(company.get(CompanyFpo_.id)).where(predicates.toArray(new Predicate[0]));
            return entityManager.createQuery(query).getResultList();
        });
    }

    @Test
    void findsListsAndItemsAndRenamesAnItemInTheRecords() {
        CustomListFpo list = new CustomListFpo();
        list.setName(unique("Colors"));
        int listId = inTransaction(() -> bean(CustomListRepository.class).save(list)).getId();
        assertEquals(listId, bean(CustomListRepository.class).findByName(list.getName()).getId());
        int red = item(listId, "Red");
        int blue = item(listId, "blue");

        assertEquals(List.of(blue, red), listItems.findAllByListId(listId).stream().map(CustomListItemFpo::getId).toList());
        assertEquals(red, listItems.findByNameListId("RED", listId).getId());
        assertTrue(listItems.isNameUniqueWithinList(listId, red, "red"));
        assertFalse(listItems.isNameUniqueWithinList(listId, blue, "Red"));
        assertTrue(listItems.isNameUniqueWithinList(listId, 0, "Green"));

        CustomFieldFpo field = field(unique("Paint"), COMPANY, 1, CustomFieldTypeConst.LIST, true);
        CompanyFpo company = company(field, "Red");
        assertTrue(listItems.isListItemUsed(field.getId(), COMPANY, "Red"));
        inTransaction(() -> listItems.updateExistingValues(field.getId(), COMPANY, "Red", "Crimson"));
        assertEquals(List.of(field.getName(), "Crimson", "Text"), valueOf(company, field));
        assertFalse(listItems.isListItemUsed(field.getId(), COMPANY, "Red"));
        assertTrue(listItems.isListItemUsed(field.getId(), COMPANY, "Crimson"));
    }

    private int item(int listId, String name) {
        CustomListItemFpo item = new CustomListItemFpo();
        item.setListId(listId);
        item.setName(name);
        return inTransaction(() -> listItems.save(item)).getId();
    }

    @Test
    void keepsFindsAndDeletesTypedValuesOfARecord() throws Exception {
        CustomDecimalRepository decimals = bean(CustomDecimalRepository.class);
        typed(new CustomDecimalFpo(), decimals, decimals::findByCustomFieldIdAndRecordId, decimals::isCustomFieldInUse, decimals::deleteByCustomFieldIdAndRecordId);
        CustomIntegerRepository integers = bean(CustomIntegerRepository.class);
        typed(new CustomIntegerFpo(), integers, integers::findByCustomFieldIdAndRecordId, integers::isCustomFieldInUse, integers::deleteByCustomFieldIdAndRecordId);
        CustomSetRepository sets = bean(CustomSetRepository.class);
        typed(new CustomSetFpo(), sets, sets::findByCustomFieldIdAndRecordId, sets::isCustomFieldInUse, sets::deleteByCustomFieldIdAndRecordId);
        CustomTimeStampRepository times = bean(CustomTimeStampRepository.class);
        typed(new CustomTimeStampFpo(), times, times::findByCustomFieldIdAndRecordId, times::isCustomFieldInUse, times::deleteByCustomFieldIdAndRecordId);
        CustomVarCharRepository texts = bean(CustomVarCharRepository.class);
        typed(new CustomVarCharFpo(), texts, texts::findByCustomFieldIdAndRecordId, texts::isCustomFieldInUse, texts::deleteByCustomFieldIdAndRecordId);
        CustomVarCharLongRepository longs = bean(CustomVarCharLongRepository.class);
        typed(new CustomVarCharLongFpo(), longs, longs::findByCustomFieldIdAndRecordId, longs::isCustomFieldInUse, longs::deleteByCustomFieldIdAndRecordId);
    }

    /** Saves a value of a new field for record 7, finds it, and deletes it again. */
    private <T extends FBData<T>> void typed(T value, BaseRepository<T> repository, BiFunction<Integer, Integer, T> find,
                                             IntPredicate inUse, BiConsumer<Integer, Integer> delete) throws Exception {
        int fieldId = unusedTable();
        value.getClass().getMethod("setCustomFieldId", int.class).invoke(value, fieldId);
        value.getClass().getMethod("setRecordId", int.class).invoke(value, 7);
        int id = inTransaction(() -> repository.save(value)).getId();
        assertEquals(id, find.apply(fieldId, 7).getId());
        assertNull(find.apply(fieldId, 8));
        assertTrue(inUse.test(fieldId));
        inTransaction(() -> delete.accept(fieldId, 7));
        assertNull(find.apply(fieldId, 7));
        assertFalse(inUse.test(fieldId));
    }
}
