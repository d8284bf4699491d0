/*
 * Looks up and removes notification records through the shared base repository, filtering by user,
 * location group, notification type and active flag. Single-attribute lookups and deletes go
 * through inherited helpers. The two active-notification queries build JPA criteria with the
 * inherited criteria builder.
 */
package com.dortevia.entity.setup;

import com.evnt.common.NotificationTypeConst;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.NotificationFpo;
import com.dortevia.fbdata.setup.NotificationFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class NotificationRepository extends BaseRepository<NotificationFpo> {
  @Override
  protected Class<NotificationFpo> getDataClass() {
    return NotificationFpo.class;
  }

  @Override
  protected CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.NOTIFICATION;
  }

  /**
   * Returns every notification for the user, active or not, through the inherited single-attribute
   * list lookup.
   */
  public List<NotificationFpo> findAllByUserId(int userId) {
    return findAllByAttribute(NotificationFpo_.userId, userId);
  }

  /**
   * All four conditions are joined with AND, and the type enum is compared through its numeric id,
   * so notificationType must not be null.
   */
  public NotificationFpo findActiveNotification(int userId, int locationGroupId, NotificationTypeConst notificationType) {
    CriteriaQuery<NotificationFpo> criteriaQuery = getCriteriaBuilder().createQuery(NotificationFpo.class);
    Root<NotificationFpo> notification = criteriaQuery.from(NotificationFpo.class);
    criteriaQuery.where(
      getCriteriaBuilder().equal(notification.get(NotificationFpo_.userId), userId),
      getCriteriaBuilder().equal(notification.get(NotificationFpo_.locationGroupId), locationGroupId),
      getCriteriaBuilder().equal(notification.get(NotificationFpo_.typeId), notificationType.getId()),
      getCriteriaBuilder().isTrue(notification.get(NotificationFpo_.activeFlag)));
    // Uses the inherited single-result helper, so what happens on zero or several matches is
    // decided by the base repository.
    return getSingleResult(criteriaQuery);
  }

  /**
   * Uses the same filter as the per-user lookup without the user condition, so it gathers the
   * active notifications of that type for every user in the group.
   */
  public List<NotificationFpo> findAllActiveNotifications(int locationGroupId, NotificationTypeConst notificationType) {
    CriteriaQuery<NotificationFpo> criteriaQuery = getCriteriaBuilder().createQuery(NotificationFpo.class);
    Root<NotificationFpo> notification = criteriaQuery.from(NotificationFpo.class);
    criteriaQuery.where(
      getCriteriaBuilder().equal(notification.get(NotificationFpo_.locationGroupId), locationGroupId),
      getCriteriaBuilder().equal(notification.get(NotificationFpo_.typeId), notificationType.getId()),
      getCriteriaBuilder().isTrue(notification.get(NotificationFpo_.activeFlag)));
    return list(criteriaQuery);
  }

  public void deleteAllByUserId(int userId) {
    deleteByAttribute(NotificationFpo_.userId, userId);
  }
}
