/*
 * Reads custom list items, and keeps list-type custom field values in entity JSON columns in step
 * with them. Item lookups are scoped by listId, and isNameUniqueWithinList builds on the
 * case-insensitive findByNameListId. isListItemUsed and updateExistingValues resolve the entity
 * class from a tableId and compare the value stored under the field id in its customFields JSON.
 * updateExistingValues flushes and clears the persistence context before its bulk write.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.CustomFieldEntityInt_;
import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.custom.CustomListItemFpo;
import com.dortevia.fbdata.custom.CustomListItemFpo_;
import com.dortevia.util.CriteriaUtil;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CustomListItemRepository extends BaseRepository<CustomListItemFpo> {

  @Override
  protected Class<CustomListItemFpo> getDataClass() {
    return CustomListItemFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.CUSTOM_FIELD;
  }

  /**
   * Items of one list, ordered alphabetically by name.
   */
  public List<CustomListItemFpo> findAllByListId(int listId) {
    CriteriaQuery<CustomListItemFpo> criteriaQuery = getCriteriaBuilder().createQuery(CustomListItemFpo.class);
    Root<CustomListItemFpo> customListItem = criteriaQuery.from(CustomListItemFpo.class);
    criteriaQuery.where(getCriteriaBuilder().equal(customListItem.get(CustomListItemFpo_.listId), listId));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(customListItem.get(CustomListItemFpo_.name)));

    return list(criteriaQuery);
  }

  public CustomListItemFpo findByNameListId(String name, int listId) {
    CriteriaQuery<CustomListItemFpo> query = getCriteriaBuilder().createQuery(CustomListItemFpo.class);
    Root<CustomListItemFpo> customListItem = query.from(CustomListItemFpo.class);
    query.select(customListItem);
    query.where(
        criteriaUtil.equalIgnoreCase(customListItem.get(CustomListItemFpo_.name), name, 41),
        getCriteriaBuilder().equal(customListItem.get(CustomListItemFpo_.listId), listId)
    );

    return getSingleResult(query);
  }

  /**
   * Returns true when no item of the list has this name (case-insensitive), or when the match is
   * the item being edited. For example, renaming item 7 to "Red" while item 7 is "red" gives true,
   * but if item 9 is "red" it gives false.
   */
  public boolean isNameUniqueWithinList(int listId, int listItemId, String listItemName) {
    CustomListItemFpo listItem = findByNameListId(listItemName, listId);
    if (listItem != null)
      return listItem.getId() == listItemId;
    return true;
  }

  /**
   * Checks whether any row of the record type stores exactly this value under the field id;
   * selecting a constant with getFirstResult only tests whether a row exists.
   */
  public boolean isListItemUsed(int customFieldId, int tableId, String value) {
    Class clazz = CriteriaUtil.getCustomFieldEntityClass(tableId);
    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<? extends CustomFieldEntityInt<?>> root = criteriaQuery.from(clazz);
    criteriaQuery.select(getCriteriaBuilder().literal(1));
    criteriaQuery.where(getCriteriaBuilder().equal(
        criteriaUtil.extractCustomFieldValue(
            root.get(CustomFieldEntityInt_.customFields),
            customFieldId
        ),
        value
    ));
    return getFirstResult(criteriaQuery) != null;
  }
  
  public void updateExistingValues(int customFieldId, int tableId, String oldValue, String newValue) {
    // Equal values need no rewrite. Because equals is called on oldValue, a null oldValue throws
    // NullPointerException.
    if (oldValue.equals(newValue))
      return;

    Class clazz = CriteriaUtil.getCustomFieldEntityClass(tableId);
    CriteriaUpdate<? extends CustomFieldEntityInt<?>> criteriaUpdate = getCriteriaBuilder().createCriteriaUpdate(clazz);
    Root<? extends CustomFieldEntityInt<?>> root = criteriaUpdate.from(clazz);
    // Only rows whose stored value equals oldValue are rewritten; rows holding other items or no
    // value are left alone.
    criteriaUpdate.where(getCriteriaBuilder().equal(
        criteriaUtil.extractCustomFieldValue(
            root.get(CustomFieldEntityInt_.customFields),
            customFieldId
        ),
        oldValue
    ));

    // The JsonCustomField carries only the new value, with null name and type.
    criteriaUpdate.set(
        root.get(CustomFieldEntityInt_.customFields),
        criteriaUtil.setCustomField(root.get(CustomFieldEntityInt_.customFields), customFieldId, new JsonCustomField(null, newValue, null))
    );
    // Pending changes are flushed and the context cleared before the bulk update so managed
    // entities cannot overwrite it.
    getEntityManager().flush();
    getEntityManager().clear();
    getEntityManager().createQuery(criteriaUpdate).executeUpdate();
  }
}
