package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.UserPropertiesFpo;
import com.dortevia.fbdata.setup.UserPropertiesFpo_;
import com.dortevia.sdk.constants.PropertyCategoryConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserPropertiesRepository extends BaseRepository<UserPropertiesFpo> {

   /**
    * Gets the data class.
    *
    * @return the data class
    * @see com.dortevia.entity.BaseRepository#getDataClass()
    */
   @Override
   protected Class<UserPropertiesFpo> getDataClass() {

      return UserPropertiesFpo.class;
   }

   /**
    * Gets the code object const.
    *
    * @return the code object const
    * @see com.dortevia.entity.BaseRepository#getCodeObjectConst()
    */
   @Override
   public CodeObjectConst getCodeObjectConst() {

      return CodeObjectConst.USER_PROPERTY;
   }

   /**
    * Find by userid and category and key.
    *
    * @param userId the user id
    * @param category the category
    * @param key the key
    * @return the user properties fpo
    */
   public UserPropertiesFpo findByUserIdAndCategoryAndKey(final int userId, final int category, final String key) {

      // The key goes through LIKE, so wildcards in it may match several rows, while
      // getSingleResult expects at most one.
      final CriteriaQuery<UserPropertiesFpo> criteriaQuery = getCriteriaBuilder().createQuery(UserPropertiesFpo.class);
      final Root<UserPropertiesFpo> userProperties = criteriaQuery.from(UserPropertiesFpo.class);
      criteriaQuery.where(getCriteriaBuilder().equal(userProperties.get(UserPropertiesFpo_.userId), userId), getCriteriaBuilder().equal(userProperties.get(UserPropertiesFpo_.categoryId), category), getCriteriaBuilder().like(userProperties.get(UserPropertiesFpo_.userKey), key));
      return getSingleResult(criteriaQuery);
   }

   /**
    * Find by user ID and category.
    *
    * @param userId the user id
    * @param category the category
    * @return the list
    */
   public List<UserPropertiesFpo> findByUserIDAndCategory(final int userId, final int category) {

      return findAllByAttribute(UserPropertiesFpo_.userId, userId, UserPropertiesFpo_.categoryId, category);
   }

   /**
    * Sets the user properties.
    *
    * @param key the key
    * @param value the value
    * @param userId the user id
    */
   public void setUserProperties(final String key, final String value, final int userId) {

      // Only the GENERAL category is searched and written, so the same key in other categories is
      // left alone.
      UserPropertiesFpo userProperties = findByUserIdAndCategoryAndKey(userId, PropertyCategoryConst.GENERAL.getId(), key);
      if (userProperties == null) {
         userProperties = new UserPropertiesFpo();
         userProperties.setUserValue(value);
         userProperties.setUserId(userId);
         userProperties.setUserKey(key);
         userProperties.setCategoryId(PropertyCategoryConst.GENERAL.getId());
      }
      else
         userProperties.setUserValue(value);

      save(userProperties);
   }

   /**
    * Searches every category, unlike setUserProperties; key goes through LIKE.
    */
   public List<UserPropertiesFpo> getUserPropertiesList(final String key, final int userId) {

      final CriteriaQuery<UserPropertiesFpo> criteriaQuery = getCriteriaBuilder().createQuery(UserPropertiesFpo.class);
      final Root<UserPropertiesFpo> userProperties = criteriaQuery.from(UserPropertiesFpo.class);
      criteriaQuery.where(getCriteriaBuilder().equal(userProperties.get(UserPropertiesFpo_.userId), userId), getCriteriaBuilder().like(userProperties.get(UserPropertiesFpo_.userKey), key));
      return list(criteriaQuery);
   }
}
