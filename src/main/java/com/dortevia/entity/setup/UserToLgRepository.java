/*
 * Manages the links between users and location groups; each link carries a default flag and a
 * read-only flag. A user's links can be listed with optional filters for active groups and
 * read-only links, always with the default first. Other methods find the default link or its group
 * id, answer access checks and return links joined with group names. Access checks all go through
 * findByAttribute on user id and location group id. Excluding read-only links adds a readOnly
 * false match, and the overloads choose which of these paths to take.
 */
package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.setup.UserToLgFpo;
import com.dortevia.fbdata.setup.UserToLgFpo_;
import com.dortevia.fbdata.transformers.user.LocationGroupForUserTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserToLgRepository extends BaseRepository<UserToLgFpo> {

   /**
    * Gets the data class.
    *
    * @return the data class
    * @see com.dortevia.entity.BaseRepository#getDataClass()
    */
   @Override
   protected Class<UserToLgFpo> getDataClass() {

      return UserToLgFpo.class;
   }

   /**
    * Gets the code object const.
    *
    * @return the code object const
    * @see com.dortevia.entity.BaseRepository#getCodeObjectConst()
    */
   @Override
   public CodeObjectConst getCodeObjectConst() {

      return CodeObjectConst.USER_TO_LG;
   }

   /**
    * Find all by location group id.
    *
    * @param lgId the lg id
    * @return the list
    */
   public List<UserToLgFpo> findAllByLocationGroupId(final int lgId) {

      // Returns every user's link to the one location group.
      return findAllByAttribute(UserToLgFpo_.locationGroupId, lgId);
   }

   public List<UserToLgFpo> findAllByUserId(final int userId, final boolean includeReadOnly) {

      final CriteriaQuery<UserToLgFpo> criteriaQuery = getCriteriaBuilder().createQuery(UserToLgFpo.class);
      final Root<UserToLgFpo> userToLg = criteriaQuery.from(UserToLgFpo.class);
      // Predicates are gathered in a list so the read-only filter is added only when read-only
      // links are excluded.
      final List<Predicate> predicateList = new ArrayList<>();
      predicateList.add(getCriteriaBuilder().equal(userToLg.get(UserToLgFpo_.userId), userId));

      if (!includeReadOnly) {
         predicateList.add(getCriteriaBuilder().isFalse(userToLg.get(UserToLgFpo_.readOnly)));
      }

      criteriaQuery.where(predicateList.toArray(new Predicate[0]));
      // Sorting the default flag descending puts the default link, with true above false, ahead of
      // the rest. The other links come in no set order.
      criteriaQuery.orderBy(getCriteriaBuilder().desc(userToLg.get(UserToLgFpo_.defaultFlag)));
      return list(criteriaQuery);
   }

   public List<UserToLgFpo> findActiveByUserId(final int userId, final boolean includeReadOnly) {

      final CriteriaQuery<UserToLgFpo> criteriaQuery = getCriteriaBuilder().createQuery(UserToLgFpo.class);
      final Root<UserToLgFpo> userToLg = criteriaQuery.from(UserToLgFpo.class);
      // The inner join drops links with no location-group row, and the activeFlag predicate leaves
      // out inactive groups. Otherwise the filters and ordering match findAllByUserId.
      final Join<UserToLgFpo, LocationGroupFpo> locationGroup = userToLg.join(UserToLgFpo_.locationGroup, JoinType.INNER);
      final List<Predicate> predicateList = new ArrayList<>();

      predicateList.add(getCriteriaBuilder().equal(userToLg.get(UserToLgFpo_.userId), userId));
      predicateList.add(getCriteriaBuilder().isTrue(locationGroup.get(LocationGroupFpo_.activeFlag)));

      if (!includeReadOnly) {
         predicateList.add(getCriteriaBuilder().isFalse(userToLg.get(UserToLgFpo_.readOnly)));
      }

      criteriaQuery.where(predicateList.toArray(new Predicate[0]));
      criteriaQuery.orderBy(getCriteriaBuilder().desc(userToLg.get(UserToLgFpo_.defaultFlag)));
      return list(criteriaQuery);
   }

   /**
    * Find by user and group id.
    *
    * @param userId the user id
    * @param groupId the group id
    * @return the user to lg fpo
    */
   public UserToLgFpo findByUserAndGroupId(final int userId, final int groupId) {

      // The groupId parameter is compared with locationGroupId, not a user-group id.
      return findByAttribute(UserToLgFpo_.userId, userId, UserToLgFpo_.locationGroupId, groupId);
   }

   /**
    * Find default by user.
    *
    * @param userId the user id
    * @return the user to lg fpo
    */
   public UserToLgFpo findDefaultByUser(final int userId) {

      // Matches the user's link whose default flag is true.
      return findByAttribute(UserToLgFpo_.userId, userId, UserToLgFpo_.defaultFlag, true);
   }

   /**
    * Check if a user has access to the location group id.
    *
    * @param userId the user id
    * @param locationGroupId the location group id
    * @return true, if successful
    */
   public boolean userHasAccessToLocGrpId(final int userId, final int locationGroupId) {

      // Read-only links do not count here, so only a writable link gives access.
      return findByAttribute(UserToLgFpo_.userId, userId, UserToLgFpo_.locationGroupId, locationGroupId, UserToLgFpo_.readOnly, false) != null;
   }

   public boolean userHasAccessToLocGrpId(final int userId, final int locationGroupId, final boolean includeReadOnly) {

      // With read-only included, any link for the pair gives access. Otherwise the check falls
      // back to the writable-only overload.
      if (includeReadOnly) {
         return findByUserAndGroupId(userId, locationGroupId) != null;
      }

      return userHasAccessToLocGrpId(userId, locationGroupId);
   }

   public int findLocationGroupIdByUserId(final int userId) {

      final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      final Root<UserToLgFpo> userToLg = criteriaQuery.from(UserToLgFpo.class);
      criteriaQuery.select(userToLg.get(UserToLgFpo_.locationGroupId));
      criteriaQuery.where(getCriteriaBuilder().equal(userToLg.get(UserToLgFpo_.userId), userId), getCriteriaBuilder().isTrue(userToLg.get(UserToLgFpo_.defaultFlag)));
      // A null result, when the user has no default link, is turned into -1 so the int return
      // always has a value.
      final Integer locationGroupId = getSingleResult(criteriaQuery);
      if (locationGroupId == null)
         return -1;

      return locationGroupId;
   }

   public List<LocationGroupForUserTransformer> getLocationGroupsForUser(final int userId) {

      final CriteriaQuery<LocationGroupForUserTransformer> criteriaQuery = getCriteriaBuilder().createQuery(LocationGroupForUserTransformer.class);
      final Root<UserToLgFpo> userToLg = criteriaQuery.from(UserToLgFpo.class);
      final Join<UserToLgFpo, LocationGroupFpo> locationGroup = userToLg.join(UserToLgFpo_.locationGroup, JoinType.INNER);
      // The five selected values feed the LocationGroupForUserTransformer constructor in this
      // order, so they must match its parameters. The inner join drops links with no group row.
      criteriaQuery.multiselect(userToLg.get(UserToLgFpo_.id), userToLg.get(UserToLgFpo_.locationGroupId), locationGroup.get(LocationGroupFpo_.name), userToLg.get(UserToLgFpo_.defaultFlag), userToLg.get(UserToLgFpo_.readOnly));
      criteriaQuery.where(getCriteriaBuilder().equal(userToLg.get(UserToLgFpo_.userId), userId));
      return list(criteriaQuery);
   }

   /**
    * The parameter order here is location group first, then user, the reverse of
    * userHasAccessToLocGrpId.
    */
   public boolean userHasAccess(final int locationGroupId, final int loggedInUserId) {

      // A zero or negative group id gives access with no query. For example, the -1 returned by
      // findLocationGroupIdByUserId for a user without a default link returns true here.
      if (locationGroupId <= 0)
         return true;
      else
         return userHasAccessToLocGrpId(loggedInUserId, locationGroupId);
   }

   public void deleteByUserId(final int userId) {

      // Removes all of the user's location-group links, read-only and default links included.
      deleteByAttribute(UserToLgFpo_.userId, userId);
   }
}
