/*
 * Stores and reads system properties as key/value records, each with read and write permission
 * flags. Lookups by key feed the boolean and string getters. setSysProperties saves through the
 * inherited save and then copies the value into the JVM system properties, so both hold the same
 * value after a write. One search method returns only rows marked readable.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.SysPropertyFpo;
import com.dortevia.fbdata.setup.SysPropertyFpo_;
import com.dortevia.sdk.constants.SystemPropertyConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SysPropertyRepository extends BaseRepository<SysPropertyFpo> {
  @Override
  protected Class<SysPropertyFpo> getDataClass() {
    return SysPropertyFpo.class;
  }


  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.SYS_PROPERTY;
  }

  public boolean getBooleanSysProperty(String property) {
    return getBooleanSysProperty(property, false);
  }

  /**
   * Falls back to initial only when no record exists. An existing record gives true only if its
   * value is "true" in any letter case, so "yes" or an empty value gives false even when initial
   * is true.
   */
  public boolean getBooleanSysProperty(String property, boolean initial) {
    boolean retValue = initial;
    SysPropertyFpo sysRec = findByKey(property);
    if (sysRec != null) {
      retValue = Boolean.valueOf(sysRec.getSysValue());
    }
    return retValue;
  }


  public SysPropertyFpo findByKey(String key) {
    CriteriaQuery<SysPropertyFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysPropertyFpo.class);
    Root<SysPropertyFpo> sysProperty = criteriaQuery.from(SysPropertyFpo.class);
    // LIKE with the key as the pattern matches exactly unless the key contains % or _.
    criteriaQuery.where(getCriteriaBuilder().like(sysProperty.get(SysPropertyFpo_.sysKey), key));
    return getSingleResult(criteriaQuery);
  }

  public void deleteByKey(SystemPropertyConst key) {
    // Deletes the rows whose sysKey equals the constant's name.
    deleteByAttribute(SysPropertyFpo_.sysKey, key.getName());
  }

  /**
   * Returns null both when the key is missing and when the stored value is null.
   */
  public String getSysProperties(String key) {
    SysPropertyFpo sysPropertyFpo = findByKey(key);
    if (sysPropertyFpo == null) {
      return null;
    }
    return sysPropertyFpo.getSysValue();
  }

  public List<SysPropertyFpo> getSysPropertiesList(String key) {
    CriteriaQuery<SysPropertyFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysPropertyFpo.class);
    Root<SysPropertyFpo> sysProperty = criteriaQuery.from(SysPropertyFpo.class);
    // Unlike getSysPropertiesByKeyAndValue, this substring search does not check the readAllowed
    // flag.
    criteriaQuery.where(criteriaUtil.likeIgnoreCase(sysProperty.get(SysPropertyFpo_.sysKey), key, MatchModeType.ANYWHERE));
    return list(criteriaQuery);
  }


  public void setSysProperties(String key, String value, boolean writeAllowed, boolean readAllowed) {
    SysPropertyFpo sysPropertiesRecord = findByKey(key);

    // A new record takes both permission flags, while an existing one keeps its flags and only
    // gets the new value.
    if (sysPropertiesRecord == null) {
      sysPropertiesRecord = new SysPropertyFpo();
      sysPropertiesRecord.setSysKey(key);
      sysPropertiesRecord.setSysValue(value);
      sysPropertiesRecord.setWriteAllowed(writeAllowed);
      sysPropertiesRecord.setReadAllowed(readAllowed);
    } else {
      sysPropertiesRecord.setSysValue(value);
    }
    save(sysPropertiesRecord);
    // Runs after save, so the JVM property is not set if save throws; System.setProperty throws on
    // a null key or value.
    System.setProperty(key, value);
  }

  public SysPropertyFpo findByKeyAndValue(String key, String value) {
    CriteriaQuery<SysPropertyFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysPropertyFpo.class);
    Root<SysPropertyFpo> sysProperty = criteriaQuery.from(SysPropertyFpo.class);
    criteriaQuery.where(
      getCriteriaBuilder().like(sysProperty.get(SysPropertyFpo_.sysKey), key),
      getCriteriaBuilder().like(sysProperty.get(SysPropertyFpo_.sysValue), value));
    return getSingleResult(criteriaQuery);
  }

  public List<SysPropertyFpo> getSysPropertiesByKeyAndValue(String sysKey, String sysValue) {
    CriteriaQuery<SysPropertyFpo> criteriaQuery = getCriteriaBuilder().createQuery(SysPropertyFpo.class);
    Root<SysPropertyFpo> sysProperty = criteriaQuery.from(SysPropertyFpo.class);
    List<Predicate> predicateList = new ArrayList<>();
    // Empty filters are left out, so when both are empty every readable property is returned,
    // sorted by key.
    if (!Util.isEmpty(sysKey)) {
      predicateList.add(criteriaUtil.likeIgnoreCase(sysProperty.get(SysPropertyFpo_.sysKey), sysKey, MatchModeType.ANYWHERE));
    }

    if (!Util.isEmpty(sysValue)) {
      predicateList.add(criteriaUtil.likeIgnoreCase(sysProperty.get(SysPropertyFpo_.sysValue), sysValue, MatchModeType.ANYWHERE));
    }

    // This condition is always added, so rows with readAllowed false never appear here.
    predicateList.add(getCriteriaBuilder().isTrue(sysProperty.get(SysPropertyFpo_.readAllowed)));
    criteriaQuery.where(predicateList.toArray(new Predicate[0]));
    criteriaQuery.orderBy(getCriteriaBuilder().asc(sysProperty.get(SysPropertyFpo_.sysKey)));
    return list(criteriaQuery);
  }

  public boolean isPropertyNameUnique(int id, String sysKey) {

    CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
    Root<SysPropertyFpo> sysProperty = criteriaQuery.from(SysPropertyFpo.class);
    // Selects the ids of properties whose key matches case-insensitively, then passes them with id
    // to the inherited isUnique check.
    criteriaQuery.select(sysProperty.get(SysPropertyFpo_.id));
    criteriaQuery.where(criteriaUtil.equalIgnoreCase(sysProperty.get(SysPropertyFpo_.sysKey), sysKey, 30));
    return isUnique(criteriaQuery, id);
  }
}
