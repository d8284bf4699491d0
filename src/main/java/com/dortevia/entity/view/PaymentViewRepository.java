/*
 * Searches point-of-sale payment transactions that belong to sales orders. It returns one page of
 * rows plus a total count. Each row holds the transaction id, amount, customer name, date, order
 * number, post status name and payment method name. createPaymentSearch calls
 * createPaymentSearchCriteria once for the rows, and calls it again with Long.class for a distinct
 * count when the page may be incomplete, so both queries share the same joins and filters. Each
 * transaction is paired with post records through a second root on PostFpo, narrowed by refId, a
 * fixed post type and the sales-order order type. Every other filter is optional and is skipped
 * when its argument is null.
 */
package com.dortevia.entity.view;

import com.evnt.util.DateUtil;
import com.evnt.util.Money;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.accounting.PaymentMethodFpo;
import com.dortevia.fbdata.accounting.PaymentMethodFpo_;
import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.accounting.PostFpo_;
import com.dortevia.fbdata.accounting.PostStatusFpo;
import com.dortevia.fbdata.accounting.PostStatusFpo_;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.customer.CustomerFpo_;
import com.dortevia.fbdata.sales.PosTransactionFpo;
import com.dortevia.fbdata.sales.PosTransactionFpo_;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.payments.PaymentSearchTransformer;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.Selection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PaymentViewRepository<T extends FBData<T>> extends BaseRepository<T> {

    @Override
    protected Class<T> getDataClass() {
        return null;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.UNKNOWN;
    }

    /**
     * start and count are primitives here, so unlike nullable paging arguments they are always
     * given.
     */
    public SearchResultsTransformer<PaymentSearchTransformer> createPaymentSearch(
            Money lowerAmount,
            Money upperAMount,
            Integer customerId,
            Date startDate,
            Date endDate,
            Integer posted,
            String soNum,
            Integer type,
            boolean exactSONum,
            int start, int count) {

        CriteriaQuery<PaymentSearchTransformer> criteria =
                createPaymentSearchCriteria(lowerAmount, upperAMount, customerId, startDate, endDate, posted, soNum, type, exactSONum, PaymentSearchTransformer.class);
        List<PaymentSearchTransformer> fpoList = list(criteria, start, count);
        int resultCount = fpoList.size();
        // The total is fetched by a second query when the page came back full or did not begin at
        // zero. For example, count 25 with 25 rows, or start 25, runs the count query, while start
        // 0 with 10 rows uses 10.
        if (resultCount == count || start > 0) {
            CriteriaQuery<Long> countCriteriaQuery =
                    createPaymentSearchCriteria(lowerAmount, upperAMount, customerId, startDate, endDate, posted, soNum, type, exactSONum, Long.class);
            resultCount = getSingleResult(countCriteriaQuery).intValue();
        }

        return new SearchResultsTransformer<>(resultCount, fpoList);
    }

    private <U> CriteriaQuery<U> createPaymentSearchCriteria(
            Money lowerAmount,
            Money upperAmount,
            Integer customerId,
            Date startDate,
            Date endDate,
            Integer posted,
            String soNum,
            Integer type,
            boolean exactSONum,
            Class<U> clazz) {

        CriteriaQuery<U> criteriaQuery = getCriteriaBuilder().createQuery(clazz);
        // The inner joins drop any transaction lacking a sales order, a customer on that order, or
        // a payment method.
        Root<PosTransactionFpo> posTransaction = criteriaQuery.from(PosTransactionFpo.class);
        Join<PosTransactionFpo, SalesOrderFpo> salesOrder = posTransaction.join(PosTransactionFpo_.so, JoinType.INNER);
        Join<SalesOrderFpo, CustomerFpo> customer = salesOrder.join(SalesOrderFpo_.customer, JoinType.INNER);
        Join<PosTransactionFpo, PaymentMethodFpo> paymentMethod = posTransaction.join(PosTransactionFpo_.paymentMethod, JoinType.INNER);
        // A second root forms a cross product of transactions and posts, and the refId equality
        // added below is what pairs each transaction with its own posts.
        Root<PostFpo> post = criteriaQuery.from(PostFpo.class);
        Join<PostFpo, PostStatusFpo> postStatus = post.join(PostFpo_.status, JoinType.INNER);

        if (clazz == Long.class) {
            // Counting distinct transactions keeps a transaction from being counted twice if
            // several posts match it.
            criteriaQuery.select((Selection<U>) getCriteriaBuilder().countDistinct(posTransaction));
        } else {
            // PaymentSearchTransformer is built from these seven values in their listed order, so
            // it needs a constructor taking them in this order.
            criteriaQuery.multiselect(posTransaction.get(PosTransactionFpo_.id),
                    posTransaction.get(PosTransactionFpo_.amount),
                    customer.get(CustomerFpo_.name),
                    posTransaction.get(PosTransactionFpo_.dateTime),
                    salesOrder.get(SalesOrderFpo_.num),
                    postStatus.get(PostStatusFpo_.name),
                    paymentMethod.get(PaymentMethodFpo_.name));
            criteriaQuery.orderBy(getCriteriaBuilder().asc(posTransaction.get(PosTransactionFpo_.dateTime)));
        }

        List<Predicate> predicateList = new ArrayList<>();
        // This equality turns the cross product into a join, since a post refers to the
        // transaction through refId.
        predicateList.add(getCriteriaBuilder().equal(post.get(PostFpo_.refId), posTransaction.get(PosTransactionFpo_.id)));
        // post type whose refId points at a POS transaction
        predicateList.add(getCriteriaBuilder().equal(post.get(PostFpo_.typeId), 40));
        // Only posts recorded against sales orders are kept.
        predicateList.add(getCriteriaBuilder().equal(post.get(PostFpo_.orderTypeId), OrderTypeConst.SO.getId()));

        // Both amount bounds are inclusive and either one may be left out. For example, a lower
        // bound of 10.00 with no upper bound finds every payment of 10.00 or more.
        if (lowerAmount != null)
            predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(posTransaction.get(PosTransactionFpo_.amount), lowerAmount));

        if (upperAmount != null)
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(posTransaction.get(PosTransactionFpo_.amount), upperAmount));

        if (customerId != null)
            predicateList.add(getCriteriaBuilder().equal(customer.get(CustomerFpo_.id), customerId));

        // The end date passes through DateUtil.getEndOfDay before the inclusive comparison, while
        // startDate is compared unchanged.
        if (endDate != null)
            predicateList.add(getCriteriaBuilder().lessThanOrEqualTo(posTransaction.get(PosTransactionFpo_.dateTime), DateUtil.getEndOfDay(endDate)));

        if (startDate != null)
            predicateList.add(getCriteriaBuilder().greaterThanOrEqualTo(posTransaction.get(PosTransactionFpo_.dateTime), startDate));

        // posted is matched against the post's statusId value, not treated as a true or false
        // flag.
        if (posted != null)
            predicateList.add(getCriteriaBuilder().equal(post.get(PostFpo_.statusId), posted));

        // exactSONum only decides whether MatchModeType.ANYWHERE is passed, and both branches
        // match the order number through likeIgnoreCase.
        if (soNum != null) {
            if (exactSONum)
                predicateList.add(criteriaUtil.likeIgnoreCase(salesOrder.get(SalesOrderFpo_.num), soNum));
            else
                predicateList.add(criteriaUtil.likeIgnoreCase(salesOrder.get(SalesOrderFpo_.num), soNum, MatchModeType.ANYWHERE));
        }

        // type is compared with the payment method id.
        if (type != null)
            predicateList.add(getCriteriaBuilder().equal(paymentMethod.get(PaymentMethodFpo_.id), type));

        // All collected predicates are combined with AND, so with every optional argument null
        // only the three pairing conditions apply.
        criteriaQuery.where(predicateList.toArray(new Predicate[0]));

        return criteriaQuery;
    }
}
