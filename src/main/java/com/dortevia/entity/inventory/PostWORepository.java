/*
 * Hibernate-backed repository for PostWOFPO rows and their posting state. It finds rows by id or
 * statusId, counts rows with no datePosted, deletes single rows, and runs two bulk HQL updates.
 * markAsPosted moves every row at FOR_JOURNAL_ENTRY to JOURNAL_ENTRY and stamps a posting date.
 * resetPostStatusSinceDate undoes this for a dateCreated range: it puts those rows back at
 * FOR_JOURNAL_ENTRY and clears datePosted and the external transaction fields.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostWOFPO;
import com.dortevia.sdk.constants.PostOrderStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PostWORepository extends BaseRepository {

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_WO;
    }

    //region --- DELETE ---

    public void delete(int id) {
        delete(findById(id));
    }

    public void delete(PostWOFPO fpo) {
        // An instance this session does not hold is replaced by the copy that findById loads, so
        // the delete runs on the managed entity.
        if (!this.getSession().contains(fpo)) {
            fpo = this.findById(fpo.getId());
        }
        this.getSession().delete(fpo);
        // Flushing forces the DELETE out right away rather than waiting for the next flush or
        // commit.
        this.getSession().flush();
    }

    //endregion


    //region --- FIND TO BE POSTED ---

    public PostWOFPO findById(int id) {
        // Ids of zero or less give null without querying.
        if (id <= 0) {
            return null;
        }

        Criteria criteria = this.getSession()
            .createCriteria(PostWOFPO.class);

        criteria.add(Restrictions.eq("id", id));

        return (PostWOFPO) getUniqueResult(criteria);
    }

    public List<PostWOFPO> findAllByStatusId(int statusId) {
        Criteria criteria = this.getSession()
            .createCriteria(PostWOFPO.class);

        criteria.add(Restrictions.eq("statusId", statusId));

        return list(criteria);
    }

    //endregion


    //region --- AGGREGATES ---

    public int getCountToBePostedWO() {
        Criteria criteria = this.getSession()
            .createCriteria(PostWOFPO.class);
        criteria.setProjection(Projections.count("id"));
        // Rows are counted by a null datePosted rather than by statusId, so rows that
        // resetPostStatusSinceDate cleared count again.
        criteria.add(Restrictions.isNull("datePosted"));
        return getUniqueIntResult(criteria);
    }

    //endregion


    //region --- UPDATE ---

    public void markAsPosted(Date datePosted) {
        // Only rows whose status is FOR_JOURNAL_ENTRY change, and all of them get the same
        // datePosted. Rows at any other status keep their values.
        String query = "UPDATE PostWO SET " +
            "statusId = :statusId, " +
            "datePosted = :datePosted " +
            "WHERE statusId = :statusSearch";

        Query sqlQuery = this.getSession().createQuery(query);
        sqlQuery.setParameter("statusId", PostOrderStatusConst.JOURNAL_ENTRY.getId());
        sqlQuery.setParameter("datePosted", datePosted);
        sqlQuery.setParameter("statusSearch", PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId());

        // This is one bulk statement, so PostWOFPO entities already loaded in this session still
        // show their old status and date.
        sqlQuery.executeUpdate();
    }

    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        // Setting datePosted back to null puts the rows back in getCountToBePostedWO. Returning
        // statusId to FOR_JOURNAL_ENTRY lets the next markAsPosted call pick them up again.
        String query = "UPDATE PostWO SET datePosted = null, extTxnId = '', extTxnNumber = 0, extTxnHash = '', extRefNumber = '', statusId = " + PostOrderStatusConst.FOR_JOURNAL_ENTRY.getId()  +" WHERE dateCreated >= " + Util.DATE_SQL_QUOTES_FORMATTER.format(dateFrom);
        // Without dateTo the range has no upper bound, so every row created on or after dateFrom
        // is reset.
        if (dateTo != null) {
            query += " AND dateCreated <= " + Util.DATE_SQL_QUOTES_FORMATTER.format(dateTo);
        }

        Query sqlQuery = this.getSession().createQuery(query);
        sqlQuery.executeUpdate();
    }

    //endregion

}
