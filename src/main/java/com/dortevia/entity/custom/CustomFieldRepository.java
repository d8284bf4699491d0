/*
 * Reads and maintains custom field definitions, and the per-record values kept in each entity's
 * JSON customFields column. Definition lookups filter by tableId, a RecordTypeConst id, and order
 * by sortOrder, with helpers for the next sort order, name uniqueness and list references.
 * isInUse, setCustomField and removeCustomField resolve the entity class for a tableId and read or
 * rewrite the entry keyed by the field id inside that JSON through CriteriaUtil. Both bulk
 * rewrites clear the persistence context before they run. getSearchResults reports which record
 * types own fields matching the filters.
 */
package com.dortevia.entity.custom;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.CustomFieldEntityInt_;
import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.accounts.CompanyFpo;
import com.dortevia.fbdata.custom.CustomFieldFpo;
import com.dortevia.fbdata.custom.CustomFieldFpo_;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomInstructionItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.picking.PickFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.RmaFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.system.CustomFieldEntity;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.CustomFieldTypeConst;
import com.dortevia.sdk.constants.RecordTypeConst;
import com.dortevia.util.CriteriaUtil;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public class CustomFieldRepository extends BaseRepository<CustomFieldFpo> {

  @Override
  protected Class<CustomFieldFpo> getDataClass() {
    return CustomFieldFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.CUSTOM_FIELD;
  }

  /**
   * Returns every definition of one record type, active or inactive, in ascending sortOrder.
   */
  public List<CustomFieldFpo> findByTableId(int tableId) {
    CriteriaQuery<CustomFieldFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomFieldFpo.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    criteriaQuery.where(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.tableId), tableId));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(customField.get(CustomFieldFpo_.sortOrder)));

    return list(criteriaQuery);
  }
  
  /**
   * With includeActiveOnly false this builds the same query as the one-argument overload; with
   * true an activeFlag = true predicate is added, and where(Predicate...) joins both predicates
   * with AND.
   */
  public List<CustomFieldFpo> findByTableId(int tableId, boolean includeActiveOnly) {
    CriteriaQuery<CustomFieldFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomFieldFpo.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    List<Predicate> predicateList = new ArrayList<>();
    predicateList.add(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.tableId), tableId));
    if (includeActiveOnly)
      predicateList.add(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.activeFlag), true));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(customField.get(CustomFieldFpo_.sortOrder)));
    return list(criteriaQuery);
  }

  /**
   * The name goes into like unescaped, so any % or _ in it acts as a wildcard rather than a
   * literal character.
   */
  public CustomFieldFpo findByNameTableId(String name, int tableId) {
    CriteriaQuery<CustomFieldFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomFieldFpo.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    criteriaQuery.where(
        getCriteriaBuilder().like(customField.get(CustomFieldFpo_.name), name),
        getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.tableId), tableId)
    );
    return getSingleResult(criteriaQuery);
  }

  /**
   * Finds the WO_INSTRUCTION field whose name equals the name of the field with id
   * bomInstructionCustomFieldId, fetched by a scalar subquery, so the two fields are matched only
   * by name.
   */
  public CustomFieldFpo findWoInstruction(int bomInstructionCustomFieldId) {
    CriteriaQuery<CustomFieldFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomFieldFpo.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    criteriaQuery.where(
        getCriteriaBuilder().equal(
            customField.get(CustomFieldFpo_.name),
            criteriaUtil.subquery(() -> {
              Subquery<String> subquery = criteriaQuery.subquery(String.class);
              Root<CustomFieldFpo> subqueryCustomField = subquery.from(CustomFieldFpo.class);
              subquery.select(subqueryCustomField.get(CustomFieldFpo_.name));
              subquery.where(getCriteriaBuilder().equal(subqueryCustomField.get(CustomFieldFpo_.id), bomInstructionCustomFieldId));
              return subquery;
            })
        ),
        getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.tableId), RecordTypeConst.WO_INSTRUCTION.getId())
    );
    return getSingleResult(criteriaQuery);
  }

  /**
   * Ordered by tableId first and sortOrder second, so the fields of each record type come out
   * grouped and in display order.
   */
  public List<CustomFieldFpo> findAllSorted() {
    CriteriaQuery<CustomFieldFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomFieldFpo.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    criteriaQuery.orderBy(
        getCriteriaBuilder().asc(customField.get(CustomFieldFpo_.tableId)),
        getCriteriaBuilder().asc(customField.get(CustomFieldFpo_.sortOrder))
    );
    return list(criteriaQuery);
  }

  /**
   * Selects the ids of fields in this record type whose name matches case-insensitively, and
   * leaves the decision to BaseRepository.isUnique together with the field's own id; the 41 is
   * passed through to CriteriaUtil unchanged.
   */
  public boolean isCustomFieldNameUnique(int id, String name, int tableId) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    criteriaQuery.select(customField.get(CustomFieldFpo_.id));
    criteriaQuery.where(
        criteriaUtil.equalIgnoreCase(customField.get(CustomFieldFpo_.name), name, 41),
        getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.tableId), tableId)
    );
    return isUnique(criteriaQuery, id);
  }

  public List<CustomFieldFpo> findAllWithAccessRights() {
    return findAllByAttribute(CustomFieldFpo_.accessRight, true);
  }

  public CustomFieldFpo findByTableIdSortOrder(int tableId, int sortOrder) {
    return findByAttribute(
        CustomFieldFpo_.tableId, tableId,
        CustomFieldFpo_.sortOrder, sortOrder
    );
  }

  /**
   * Despite its name this returns the next free position: MAX is null when the record type has no
   * fields, giving 1; a current maximum of 4 gives 5.
   */
  public int getMaxSortOrder(int tableId) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    criteriaQuery.select(getCriteriaBuilder().max(customField.get(CustomFieldFpo_.sortOrder)));
    criteriaQuery.where(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.tableId), tableId));

    Integer sortOrder = getSingleResult(criteriaQuery);
    return sortOrder == null ? 1 : sortOrder + 1;
  }

  /**
   * True when some field of the record type already sits at sortOrder; it runs the same lookup as
   * findByTableIdSortOrder.
   */
  public boolean isSortOrderUsed(int tableId, int sortOrder) {
    return findByAttribute(
        CustomFieldFpo_.tableId, tableId,
        CustomFieldFpo_.sortOrder, sortOrder
    ) != null;
  }

  /**
   * Appends one predicate per filter to the caller's list and returns early on a null or empty
   * filter list, leaving the list untouched; filters with empty info are skipped. URL, TEXT and
   * LONG_TEXT values match as a substring anywhere, and all other types use likeIgnoreCase's
   * default mode.
   */
  public static void addCustomFieldFilters(CriteriaUtil criteriaUtil, Path<JsonCustomFields> tableColumn, List<Predicate> predicateList, List<CustomField> customFields) {
    if (Util.isEmpty(customFields))
      return;
    for (CustomField customField : customFields) {
      if (Util.isEmpty(customField.getInfo()))
        continue;
      if (customField.getType() == CustomFieldTypeConst.URL || customField.getType() == CustomFieldTypeConst.TEXT || customField.getType() == CustomFieldTypeConst.LONG_TEXT)
        predicateList.add(criteriaUtil.likeIgnoreCase(tableColumn, customField.getID(), customField.getInfo(), MatchModeType.ANYWHERE));
      else
        predicateList.add(criteriaUtil.likeIgnoreCase(tableColumn, customField.getID(), customField.getInfo()));
    }
  }

  /**
   * Builds SELECT 1 over the entity class that stores this field's record type; the private
   * overload adds the root and the conditions. Any row holding a non-null, non-empty value for the
   * field makes it in use, and getFirstResult returning null means no row matched.
   */
  public boolean isInUse(CustomFieldFpo customFieldFpo) {
    int customFieldId = customFieldFpo.getId();
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    // Only the existence of a row matters, so a constant is selected instead of loading entities.
    criteriaQuery.select(getCriteriaBuilder().literal(1));
    switch (RecordTypeConst.getConst(customFieldFpo.getTableId())) {
      case BOM:
        isInUse(criteriaQuery, BomFpo.class, customFieldId);
        break;
      case BOM_ITEM:
        isInUse(criteriaQuery, BomItemFpo.class, customFieldId);
        break;
      case BOM_INSTRUCTION_ITEM:
        isInUse(criteriaQuery, BomInstructionItemFpo.class, customFieldId);
        break;
      case COMPANY:
        isInUse(criteriaQuery, CompanyFpo.class, customFieldId);
        break;
      case CUSTOMER:
        isInUse(criteriaQuery, CustomerFpo.class, customFieldId);
        break;
      case LOCATION:
        isInUse(criteriaQuery, LocationFpo.class, customFieldId);
        break;
      case MO:
        isInUse(criteriaQuery, ManufactureOrderFpo.class, customFieldId);
        break;
      case PO:
        isInUse(criteriaQuery, PurchaseOrderFpo.class, customFieldId);
        break;
      case PO_ITEM:
        isInUse(criteriaQuery, PurchaseOrderItemFpo.class, customFieldId);
        break;
      case PART:
        isInUse(criteriaQuery, PartFpo.class, customFieldId);
        break;
      case PICK:
        isInUse(criteriaQuery, PickFpo.class, customFieldId);
        break;
      case PRODUCT:
        isInUse(criteriaQuery, ProductFpo.class, customFieldId);
        break;
      case RMA:
        isInUse(criteriaQuery, RmaFpo.class, customFieldId);
        break;
      case SO:
        isInUse(criteriaQuery, SalesOrderFpo.class, customFieldId);
        break;
      case SO_ITEM:
        isInUse(criteriaQuery, SalesOrderItemFpo.class, customFieldId);
        break;
      case SHIP:
        isInUse(criteriaQuery, ShipFpo.class, customFieldId);
        break;
      case SYS_USER:
        isInUse(criteriaQuery, SysUserFpo.class, customFieldId);
        break;
      case VENDOR:
        isInUse(criteriaQuery, VendorFpo.class, customFieldId);
        break;
      case WO:
        isInUse(criteriaQuery, WorkOrderFpo.class, customFieldId);
        break;
      case WO_INSTRUCTION:
        isInUse(criteriaQuery, WoInstructionFpo.class, customFieldId);
        break;
      case XO:
        isInUse(criteriaQuery, XoFpo.class, customFieldId);
        break;
      // Record types with no case here, because they have no custom field storage class listed,
      // end in this exception.
      default:
        throw new RuntimeException("Tried to look up non-existent custom field");
    }

    return getFirstResult(criteriaQuery) != null;
  }

  /**
   * Adds the root and replaces the where clause of the given query, so it must be applied once per
   * query. Both predicates extract the value stored under customFieldId in the customFields JSON,
   * and a row counts only when that value is neither null nor an empty string.
   */
  private void isInUse(CriteriaQuery<?> criteriaQuery, Class<? extends CustomFieldEntity> tableClass, int customFieldId) {
    Root<?> from = criteriaQuery.from(tableClass);
    criteriaQuery.where(
        getCriteriaBuilder().isNotNull(criteriaUtil.extractCustomFieldValue(from.get("customFields"), customFieldId)),
        getCriteriaBuilder().notEqual(criteriaUtil.extractCustomFieldValue(from.get("customFields"), customFieldId), "")
    );
  }

  /**
   * Writes an entry for the field into customFields on every row of its record type's entity
   * class, since no where clause is set. The entry carries the field's name and type name. Its
   * value is null, except for a CHECKBOX field when orgCustomFieldFpo is null, which starts as
   * "false".
   */
  public void setCustomField(CustomFieldFpo orgCustomFieldFpo, CustomFieldFpo customFieldFpo) {
    Class clazz = CriteriaUtil.getCustomFieldEntityClass(customFieldFpo.getTableId());
    CriteriaUpdate<? extends CustomFieldEntityInt<?>> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(clazz);
    Root<? extends CustomFieldEntityInt<?>> customFieldEntity = criteriaUpdate.from(clazz);
    CustomFieldTypeConst cfType = CustomFieldTypeConst.getConstant(customFieldFpo.getCustomFieldTypeId());

    String value = null;
    if (orgCustomFieldFpo == null) {
      if (cfType == CustomFieldTypeConst.CHECKBOX)
        value = "false";
    }
    JsonCustomField jsonCustomField = new JsonCustomField(customFieldFpo.getName(), value, cfType.getName());
    criteriaUpdate.set(
        customFieldEntity.get(CustomFieldEntityInt_.customFields),
        criteriaUtil.setCustomField(customFieldEntity.get(CustomFieldEntityInt_.customFields), customFieldFpo.getId(), jsonCustomField)
    );
    // Clearing detaches every managed entity, so reads after the bulk update reload the rewritten
    // JSON instead of returning copies cached in the persistence context.
    getEntityManager().clear();
    getEntityManager().createQuery(criteriaUpdate).executeUpdate();
  }

  /**
   * Deletes the customFieldId entry from customFields on every row of the record type's entity
   * class, then clears the context for the same reason as setCustomField.
   */
  public void removeCustomField(int customFieldId, int tableId) {
    Class clazz = CriteriaUtil.getCustomFieldEntityClass(tableId);
    CriteriaUpdate<? extends CustomFieldEntityInt<?>> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(clazz);
    Root<? extends CustomFieldEntityInt<?>> root = criteriaUpdate.from(clazz);
    criteriaUpdate.set(
        root.get(CustomFieldEntityInt_.customFields),
        criteriaUtil.removeCustomField(root.get(CustomFieldEntityInt_.customFields), customFieldId)
    );
    getEntityManager().clear();
    getEntityManager().createQuery(criteriaUpdate).executeUpdate();
  }

  /**
   * True when at least one field definition points at this list.
   */
  public boolean isCustomListInUse(int listId) {
    return existsByAttribute(CustomFieldFpo_.listId, listId);
  }

  public List<CustomFieldFpo> getCustomFieldsByListId(int listId) {
    return findAllByAttribute(CustomFieldFpo_.listId, listId);
  }

  /**
   * With no filter given (empty name and description, non-positive typeId and listId, null flags),
   * this returns every record type that supports custom fields. Otherwise it returns the distinct
   * tableIds of matching fields, mapped to RecordTypeConst. In both cases the total passed to
   * SearchResultsTransformer is the list size.
   */
  public SearchResultsTransformer<RecordTypeConst> getSearchResults(String name, String description, int typeId, int listId, Boolean activeFlag, Boolean requiredFlag, int start, int count) {
    if (Util.isEmpty(name) && Util.isEmpty(description) && typeId <= 0 && listId <= 0 && activeFlag == null && requiredFlag == null) {
      List<RecordTypeConst> list = RecordTypeConst.getCustomFieldModules();
      return new SearchResultsTransformer(list.size(), list);
    } else {
      CriteriaQuery<Integer> criteriaQuery =  createSearchCriteria(name, description, typeId, listId, activeFlag, requiredFlag);
      List<RecordTypeConst> list = list(criteriaQuery).stream().map(RecordTypeConst::getConst).collect(Collectors.toList());
      return new SearchResultsTransformer(list.size(), list);
    }
  }

  /**
   * Each supplied filter adds one predicate and all of them are ANDed together. Name and
   * description match case-insensitively anywhere in the text, and typeId or listId of zero or
   * less are ignored.
   */
  private CriteriaQuery<Integer> createSearchCriteria(String name, String description, int typeId, int listId, Boolean activeFlag, Boolean requiredFlag) {
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<CustomFieldFpo> customField = criteriaQuery.from(CustomFieldFpo.class);
    // Many fields share a tableId, so distinct yields one row per record type.
    criteriaQuery.select(customField.get(CustomFieldFpo_.tableId)).distinct(true);

    List<Predicate> predicateList = new ArrayList<>();
    if (!Util.isEmpty(name))
      predicateList.add(criteriaUtil.likeIgnoreCase(customField.get(CustomFieldFpo_.name), name, MatchModeType.ANYWHERE));
    if (!Util.isEmpty(description))
      predicateList.add(criteriaUtil.likeIgnoreCase(customField.get(CustomFieldFpo_.description), description, MatchModeType.ANYWHERE));
    if (typeId > 0)
      predicateList.add(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.customFieldTypeId), typeId));
    if (listId > 0)
      predicateList.add(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.listId), listId));
    if (activeFlag != null)
      predicateList.add(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.activeFlag), activeFlag));
    if (requiredFlag != null)
      predicateList.add(getCriteriaBuilder().equal(customField.get(CustomFieldFpo_.required), requiredFlag));
    
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    return criteriaQuery;
  }
}
