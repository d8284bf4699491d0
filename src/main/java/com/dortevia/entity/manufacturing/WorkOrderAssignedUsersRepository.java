/*
 * Reads and removes rows that assign users to work orders, looked up by work order, by user or by
 * both, mostly through inherited attribute helpers. It also checks whether a user and work order
 * pair is unique.
 */
package com.dortevia.entity.manufacturing;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.manufacturing.WorkOrderAssignedUsersFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderAssignedUsersFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WorkOrderAssignedUsersRepository extends BaseRepository<WorkOrderAssignedUsersFpo> {

    @Override
    protected Class<WorkOrderAssignedUsersFpo> getDataClass() {
        return WorkOrderAssignedUsersFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.WORK_ORDER_ASSIGNED_USER;
    }

    public List<WorkOrderAssignedUsersFpo> findAllByWoId(int woId) {
        return findAllByAttribute(WorkOrderAssignedUsersFpo_.woId, woId);
    }

    /**
     * Removes every user assignment of the work order in one call.
     */
    public void deleteAllByWoId(int woId) {
        deleteByAttribute(WorkOrderAssignedUsersFpo_.woId, woId);
    }

    /**
     * Matches on the user and the work order together.
     */
    public WorkOrderAssignedUsersFpo findByUserAndWo(int userId, int woId) {
        return findByAttribute(WorkOrderAssignedUsersFpo_.userId, userId, WorkOrderAssignedUsersFpo_.woId, woId);
    }

    /**
     * Collects the ids of every row pairing this user with this work order and hands them to
     * isUnique together with id, the row being checked.
     */
    public boolean isUserIdUniqueToWo(int id, int userId, int woId) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);

        Root<WorkOrderAssignedUsersFpo> workOrderUser = criteriaQuery.from(WorkOrderAssignedUsersFpo.class);
        criteriaQuery.select(
                workOrderUser.get(WorkOrderAssignedUsersFpo_.id)
        );
        criteriaQuery.where(
                getCriteriaBuilder().equal(workOrderUser.get(WorkOrderAssignedUsersFpo_.userId), userId),
                getCriteriaBuilder().equal(workOrderUser.get(WorkOrderAssignedUsersFpo_.woId), woId)
        );

        return isUnique(criteriaQuery, id);
    }

    /**
     * True when the user is assigned to any work order at all.
     */
    public boolean existsByUserId(int userId) {
        return existsByAttribute(WorkOrderAssignedUsersFpo_.userId, userId);
    }

}
