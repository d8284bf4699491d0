/*
 * Stores and queries user-access rows, each linking a group id to a module name that serves as an
 * access right. Access checks cover either a group directly or a user through the groups they
 * belong to. They select the literal 1 and test whether a first result exists, so no entity is
 * loaded. Other methods list rows by group or by a name pattern, and delete rows by module, by
 * group, or by a set of rights within one group. Building and running the queries is left to the
 * BaseRepository helpers.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.UserAccessFpo;
import com.dortevia.fbdata.setup.UserAccessFpo_;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupFpo_;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The Class UserAccessRepository.
 */
@Repository
public class UserAccessRepository extends BaseRepository<UserAccessFpo> {

   /**
    * Gets the data class.
    *
    * @return the data class
    * @see com.dortevia.entity.BaseRepository#getDataClass()
    */
   @Override
   protected Class<UserAccessFpo> getDataClass() {

      return UserAccessFpo.class;
   }

   /**
    * Gets the code object const.
    *
    * @return the code object const
    * @see com.dortevia.entity.BaseRepository#getCodeObjectConst()
    */
   @Override
   public CodeObjectConst getCodeObjectConst() {

      return CodeObjectConst.USER_ACCESS;
   }

   /**
    * Delete by module name.
    *
    * @param moduleName the module name
    */
   public void deleteByModuleName(final String moduleName) {

      // Matches on module name alone, so the right is removed from every group that holds it, not
      // from one group.
      deleteByAttribute(UserAccessFpo_.moduleName, moduleName);
   }

   /**
    * Contains access right.
    *
    * @param groupId the group id
    * @param accessRight the access right
    * @return true, if successful
    */
   public boolean containsAccessRight(final int groupId, final String accessRight) {

      // Selecting the literal 1 means only existence is tested. The right is compared to
      // moduleName with exact equality, while userHasAccess below uses LIKE.
      final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      final Root<UserAccessFpo> userAccess = criteriaQuery.from(UserAccessFpo.class);
      criteriaQuery.select(getCriteriaBuilder().literal(1));
      criteriaQuery.where(getCriteriaBuilder().equal(userAccess.get(UserAccessFpo_.groupId), groupId), getCriteriaBuilder().equal(userAccess.get(UserAccessFpo_.moduleName), accessRight));
      // A non-null first result means the group has at least one row for that right.
      return getFirstResult(criteriaQuery) != null;
   }

   /**
    * Find all by group id.
    *
    * @param groupId the group id
    * @return the list
    */
   public List<UserAccessFpo> findAllByGroupId(final int groupId) {

      return findAllByAttribute(UserAccessFpo_.groupId, groupId);
   }

   /**
    * Delete by group id.
    *
    * @param groupId the group id
    */
   public void deleteByGroupId(final int groupId) {

      deleteByAttribute(UserAccessFpo_.groupId, groupId);
   }

   public List<UserAccessFpo> findAllByName(final String moduleName) {

      final CriteriaQuery<UserAccessFpo> criteriaQuery = getCriteriaBuilder().createQuery(UserAccessFpo.class);
      final Root<UserAccessFpo> userAccess = criteriaQuery.from(UserAccessFpo.class);
      // The argument is used as a LIKE pattern, so wildcards in it give partial matches and a
      // plain string behaves like equality.
      criteriaQuery.where(getCriteriaBuilder().like(userAccess.get(UserAccessFpo_.moduleName), moduleName));
      return list(criteriaQuery);
   }

   public boolean userHasAccess(final int loggedInUserId, final String rightName) {

      // User id 1 is granted every right without a query. Any change to access rules must keep
      // this shortcut ahead of the query or that user loses the bypass.
      if (loggedInUserId == 1)
         return true;

      final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      final Root<UserAccessFpo> userAccess = criteriaQuery.from(UserAccessFpo.class);
      // The path runs from the access row to its group, then to that group's membership relations,
      // all by inner joins. A user therefore holds a right if any of their groups has a row for
      // it. For example, if user 7 is in group 3 and group 3 has the "Sales" row, "Sales" returns
      // true.
      final Join<UserAccessFpo, UserGroupFpo> userGroup = userAccess.join(UserAccessFpo_.userGroup, JoinType.INNER);
      final SetJoin<UserGroupFpo, UserGroupRelationFpo> userGroupRelation = userGroup.join(UserGroupFpo_.userGroupRelationList, JoinType.INNER);
      criteriaQuery.select(getCriteriaBuilder().literal(1));
      // rightName is a LIKE pattern here, unlike the exact match in containsAccessRight.
      criteriaQuery.where(getCriteriaBuilder().equal(userGroupRelation.get(UserGroupRelationFpo_.userId), loggedInUserId), getCriteriaBuilder().like(userAccess.get(UserAccessFpo_.moduleName), rightName));
      return getFirstResult(criteriaQuery) != null;
   }

   public void deleteSpecifiedRightsByGroupId(final Integer groupId, final List<String> missingRights) {

      // When Util.isEmpty reports the list empty, the method returns before any delete is built,
      // so nothing is removed.
      if (Util.isEmpty(missingRights))
         return;

      final CriteriaDelete<UserAccessFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(UserAccessFpo.class);
      final Root<UserAccessFpo> userAccess = criteriaDelete.from(UserAccessFpo.class);
      // Only this group's rows whose module name is in the list are deleted, and other groups keep
      // the same rights.
      criteriaDelete.where(getCriteriaBuilder().equal(userAccess.get(UserAccessFpo_.groupId), getCriteriaBuilder().literal(groupId)), userAccess.get(UserAccessFpo_.moduleName).in(missingRights));
      delete(criteriaDelete);
   }
}
