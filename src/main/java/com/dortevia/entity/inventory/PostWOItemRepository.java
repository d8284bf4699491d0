/*
 * Hibernate-backed repository for PostWOItemFPO rows. It finds rows by id, by postWoId or by
 * woItemId using Criteria queries, and deletes rows one at a time. It also clears the external
 * transaction fields of many rows at once over a dateCreated range. Lookups and writes all go
 * through the session from getSession(), which is inherited from BaseRepository.
 */
package com.dortevia.entity.inventory;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounting.PostWOItemFPO;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class PostWOItemRepository extends BaseRepository {

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.POST_WO_ITEM;
    }

    //region --- DELETE ---

    public void delete(int id) {
        delete(findById(id));
    }

    public void delete(PostWOItemFPO fpo) {
        // An instance this session does not hold is swapped for the one loaded through findById,
        // so the delete acts on the session's own copy of the row.
        if (!this.getSession().contains(fpo)) {
            fpo = this.findById(fpo.getId());
        }
        this.getSession().delete(fpo);
        // Flushing sends the DELETE to the database now, instead of at the session's next flush or
        // commit.
        this.getSession().flush();
    }

    //endregion


    //region --- FIND ---

    public PostWOItemFPO findById(int id) {
        // Ids of zero or less return null without running a query.
        if (id <= 0) {
            return null;
        }

        Criteria criteria = this.getSession()
            .createCriteria(PostWOItemFPO.class);

        criteria.add(Restrictions.eq("id", id));

        return (PostWOItemFPO) getUniqueResult(criteria);
    }

    public List<PostWOItemFPO> findAllByPostWoId(int postWoId) {
        Criteria criteria = this.getSession()
            .createCriteria(PostWOItemFPO.class);

        criteria.add(Restrictions.eq("postWoId", postWoId));

        return list(criteria);
    }

    public PostWOItemFPO findByWoItemId(int woItemId) {
        Criteria criteria = this.getSession()
            .createCriteria(PostWOItemFPO.class);

        criteria.add(Restrictions.eq("woItemId", woItemId));

        return (PostWOItemFPO) getUniqueResult(criteria);
    }

    //endregion

    //region --- UPDATE ---

    public void resetPostStatusSinceDate(Date dateFrom, Date dateTo) {
        // A bulk HQL update skips the persistence context, so PostWOItemFPO instances already
        // loaded keep their old ext values. Both bounds are inclusive, and a null dateTo leaves
        // the range open, which resets every row created on or after dateFrom.
        String query = "UPDATE PostWOItem SET extTxnId = '', extTxnLineId = '', extTxnHash = '' WHERE dateCreated >= " + Util.DATE_SQL_QUOTES_FORMATTER.format(dateFrom);
        if (dateTo != null) {
            query += " AND dateCreated <= " + Util.DATE_SQL_QUOTES_FORMATTER.format(dateTo);
        }

        Query sqlQuery = this.getSession().createQuery(query);
        sqlQuery.executeUpdate();
    }

    //endregion
}
