/*
 * Looks up order history rows by order, and checks whether any row refers to a user, using the
 * inherited attribute helpers.
 */
package com.dortevia.entity.misc;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.OrderHistoryFpo;
import com.dortevia.fbdata.misc.OrderHistoryFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class OrderHistoryRepository extends BaseRepository<OrderHistoryFpo> {

    @Override
    protected Class<OrderHistoryFpo> getDataClass() {
        return OrderHistoryFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ORDER_HISTORY;
    }

    /**
     * The order is identified by the pair orderTypeId and orderId, passed to the inherited finder
     * as two attribute/value pairs.
     */
    public List<OrderHistoryFpo> findAllByOrder(int orderTypeId, int orderId) {
        return findAllByAttribute(
                OrderHistoryFpo_.orderTypeId, orderTypeId,
                OrderHistoryFpo_.orderId, orderId
        );
    }

    public boolean existsByUserId(int userId) {
        return existsByAttribute(OrderHistoryFpo_.userId, userId);
    }
}
