/*
 * Looks up user groups by name, lists the active users in a group, and pages through groups
 * filtered by name. findGroupList builds its page query and its count query from the same private
 * builder. The list and the total therefore always share one name filter. The count query runs
 * only when the page might not hold the whole result.
 */
package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.setup.SysUserFpo_;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupFpo_;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.user.UserGroupItemTransformer;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserGroupRepository extends BaseRepository<UserGroupFpo> {

   /**
    * Gets the data class.
    *
    * @return the data class
    * @see com.dortevia.entity.BaseRepository#getDataClass()
    */
   @Override
   protected Class<UserGroupFpo> getDataClass() {

      return UserGroupFpo.class;
   }

   @Override
   public CodeObjectConst getCodeObjectConst() {

      return CodeObjectConst.USER_GROUP;
   }

   public UserGroupFpo findByName(final String name) {

      final CriteriaQuery<UserGroupFpo> criteriaQuery = getCriteriaBuilder().createQuery(UserGroupFpo.class);
      final Root<UserGroupFpo> userGroup = criteriaQuery.from(UserGroupFpo.class);
      // The name is matched case-insensitively through criteriaUtil with no match mode given.
      // Because the result is read with getSingleResult, the lookup relies on the name matching at
      // most one group.
      criteriaQuery.where(criteriaUtil.likeIgnoreCase(userGroup.get(UserGroupFpo_.name), name));
      return getSingleResult(criteriaQuery);
   }

   public List<UserGroupItemTransformer> findActiveUsersForGroup(final int groupId) {

      final CriteriaQuery<UserGroupItemTransformer> criteriaQuery = getCriteriaBuilder().createQuery(UserGroupItemTransformer.class);
      final Root<UserGroupRelationFpo> userGroupRelation = criteriaQuery.from(UserGroupRelationFpo.class);
      // The inner join drops relations without a user row, and the activeFlag predicate leaves out
      // inactive users. The three selected values feed the UserGroupItemTransformer constructor in
      // this order, so they must match its parameters.
      final Join<UserGroupRelationFpo, SysUserFpo> sysUser = userGroupRelation.join(UserGroupRelationFpo_.sysUser, JoinType.INNER);
      criteriaQuery.multiselect(userGroupRelation.get(UserGroupRelationFpo_.id), userGroupRelation.get(UserGroupRelationFpo_.userId), sysUser.get(SysUserFpo_.userName));
      criteriaQuery.where(getCriteriaBuilder().equal(userGroupRelation.get(UserGroupRelationFpo_.groupId), groupId), getCriteriaBuilder().isTrue(sysUser.get(SysUserFpo_.activeFlag)));
      return list(criteriaQuery);
   }

   public SearchResultsTransformer<UserGroupFpo> findGroupList(final String groupName, final int start, final int count) {

      final CriteriaQuery<UserGroupFpo> criteria = createGroupListCriteria(UserGroupFpo.class, groupName);
      final List<UserGroupFpo> userGroupList = list(criteria, start, count);
      // The page size stands in for the total when it cannot be larger. With start 0 and count 50,
      // a page of 12 rows gives a total of 12 with no second query. A full page of 50, or any
      // start above 0, runs the count query instead.
      int resultCount = userGroupList.size();

      if (resultCount == count || start > 0) {
         final CriteriaQuery<Long> countCriteria = createGroupListCriteria(Long.class, groupName);
         resultCount = getSingleResult(countCriteria).intValue();
      }

      return new SearchResultsTransformer<>(resultCount, userGroupList);
   }

   private <T> CriteriaQuery<T> createGroupListCriteria(final Class<T> clazz, final String groupName) {

      final CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
      final Root<UserGroupFpo> userGroup = criteriaQuery.from(UserGroupFpo.class);

      // The class token chooses the projection: the entity for the page, or a distinct count of
      // ids for the total. Any other class gets no explicit select.
      if (UserGroupFpo.class == clazz) {
         @SuppressWarnings("unchecked")
         final CriteriaQuery<UserGroupFpo> temp = (CriteriaQuery<UserGroupFpo>) criteriaQuery;
         temp.select(userGroup);
      }
      else if (Long.class == clazz) {
         @SuppressWarnings("unchecked")
         final CriteriaQuery<Long> temp = (CriteriaQuery<Long>) criteriaQuery;
         temp.select(getCriteriaBuilder().countDistinct(userGroup.get(UserGroupFpo_.id)));
      }
      // A null name applies no filter. Any other value matches anywhere in the group name,
      // ignoring case, in both the page and the count.
      if (groupName != null) {
         criteriaQuery.where(criteriaUtil.likeIgnoreCase(userGroup.get(UserGroupFpo_.name), groupName, MatchModeType.ANYWHERE));
      }
      // Only the page is sorted by name. The count query returns a single aggregate row, so
      // ordering it is skipped.
      if (Long.class != clazz) {
         criteriaQuery.orderBy(getCriteriaBuilder().asc(userGroup.get(UserGroupFpo_.name)));
      }
      return criteriaQuery;
   }
}
