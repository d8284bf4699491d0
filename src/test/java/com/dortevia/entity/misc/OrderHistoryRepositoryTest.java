/*
 * Saves order history entries, each in a transaction of its own, then reads them back through the
 * repository's lookup by order type and order id and through its check for any entry of a user.
 */
package com.dortevia.entity.misc;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.entity.sales.SalesRows;
import com.dortevia.fbdata.misc.OrderHistoryFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrderHistoryRepositoryTest {

    private final OrderHistoryRepository history = bean(OrderHistoryRepository.class);

    /**
     * Returns the saved entity so the test can compare its id with what the lookups return.
     */
    private OrderHistoryFpo entry(int orderTypeId, int orderId, int userId) {
        OrderHistoryFpo entry = new OrderHistoryFpo();
        entry.setOrderTypeId(orderTypeId);
        entry.setOrderId(orderId);
        entry.setUserId(userId);
        return inTransaction(() -> history.save(entry));
    }

    @Test
    void findsTheHistoryOfAnOrderByTypeAndIdAndTheUsersInIt() {
        int orderId = SalesRows.tag();
        OrderHistoryFpo first = entry(20, orderId, orderId);
        OrderHistoryFpo second = entry(20, orderId, 1);
        // Same order id but type 10, so the type 20 lookup must leave this row out.
        entry(10, orderId, 1);

        // The expected list holds first before second, the order they were saved in.
        assertEquals(List.of(first.getId(), second.getId()), SalesRows.ids(inTransaction(() -> history.findAllByOrder(20, orderId))));
        assertTrue(inTransaction(() -> history.existsByUserId(orderId)));
        assertFalse(inTransaction(() -> history.existsByUserId(orderId + 1)));
    }
}
