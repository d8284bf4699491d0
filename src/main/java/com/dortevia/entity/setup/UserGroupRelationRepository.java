package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.UserGroupFpo;
import com.dortevia.fbdata.setup.UserGroupFpo_;
import com.dortevia.fbdata.setup.UserGroupRelationFpo;
import com.dortevia.fbdata.setup.UserGroupRelationFpo_;
import com.dortevia.fbdata.transformers.user.UserGroupTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The Class UserGroupRelationRepository.
 */
@Repository
public class UserGroupRelationRepository extends BaseRepository<UserGroupRelationFpo> {

   /**
    * Gets the data class.
    *
    * @return the data class
    * @see com.dortevia.entity.BaseRepository#getDataClass()
    */
   @Override
   protected Class<UserGroupRelationFpo> getDataClass() {

      return UserGroupRelationFpo.class;
   }

   /**
    * Gets the code object const.
    *
    * @return the code object const
    * @see com.dortevia.entity.BaseRepository#getCodeObjectConst()
    */
   @Override
   public CodeObjectConst getCodeObjectConst() {

      return CodeObjectConst.USER_GROUP_RELATION;
   }

   /**
    * Find all by user id.
    *
    * @param userId the user id
    * @return the list
    */
   public List<UserGroupRelationFpo> findAllByUserId(final int userId) {

      return findAllByAttribute(UserGroupRelationFpo_.userId, userId);
   }

   /**
    * Delete by group id.
    *
    * @param groupId the group id
    */
   public void deleteByGroupId(final int groupId) {

      deleteByAttribute(UserGroupRelationFpo_.groupId, groupId);
   }

   /**
    * Delete by user id.
    *
    * @param userId the user id
    */
   public void deleteByUserId(final int userId) {

      deleteByAttribute(UserGroupRelationFpo_.userId, userId);
   }

   /**
    * Find by user and group id.
    *
    * @param userId the user id
    * @param groupId the group id
    * @return the user group relation fpo
    */
   public UserGroupRelationFpo findByUserAndGroupId(final int userId, final int groupId) {

      return findByAttribute(UserGroupRelationFpo_.userId, userId, UserGroupRelationFpo_.groupId, groupId);
   }

   /**
    * Find user groups for a user.
    *
    * @param userId the user id
    * @return the list
    */
   public List<UserGroupTransformer> findUserGroupsByUser(final int userId) {

      // Builds UserGroupTransformer rows straight from the query, so the constructor must take
      // relation id, group id and group name in this order.
      final CriteriaQuery<UserGroupTransformer> criteriaQuery = getCriteriaBuilder().createQuery(UserGroupTransformer.class);
      final Root<UserGroupRelationFpo> userGroupRelation = criteriaQuery.from(UserGroupRelationFpo.class);
      // The inner join drops any relation whose group row is gone.
      final Join<UserGroupRelationFpo, UserGroupFpo> userGroup = userGroupRelation.join(UserGroupRelationFpo_.userGroup, JoinType.INNER);
      criteriaQuery.multiselect(userGroupRelation.get(UserGroupRelationFpo_.id), userGroupRelation.get(UserGroupRelationFpo_.groupId), userGroup.get(UserGroupFpo_.name));
      criteriaQuery.where(getCriteriaBuilder().equal(userGroupRelation.get(UserGroupRelationFpo_.userId), userId));
      return list(criteriaQuery);
   }

   /**
    * The select of literal 1 only tests whether the user-group pair exists, without loading it.
    */
   public boolean doesRelationshipExist(final Integer userId, final Integer groupId) {

      final CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
      final Root<UserGroupRelationFpo> userGroupRelation = criteriaQuery.from(UserGroupRelationFpo.class);
      criteriaQuery.select(getCriteriaBuilder().literal(1));
      criteriaQuery.where(getCriteriaBuilder().equal(userGroupRelation.get(UserGroupRelationFpo_.userId), userId), getCriteriaBuilder().equal(userGroupRelation.get(UserGroupRelationFpo_.groupId), groupId));
      // Null means the user is not in the group.
      return getFirstResult(criteriaQuery) != null;
   }
}
