package com.dortevia.entity.shipping;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.shipping.ShipCartonFpo;
import com.dortevia.fbdata.shipping.ShipCartonFpo_;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.shipping.ShipFpo_;
import com.dortevia.sdk.constants.ShipStatusConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Repository object to fetch Ship Carton data
 */
@Repository
public class ShipCartonRepository extends BaseRepository<ShipCartonFpo> {

    @Override
    protected Class<ShipCartonFpo> getDataClass() {
        return ShipCartonFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.SHIP_CARTON;
    }

    /**
     * Return list of ShipCartonFpo for specific Ship
     *
     * @param shipId
     *            id of the shipping
     * @return list of ShipCartonFpo objects
     */
    public List<ShipCartonFpo> findAllByShipId(int shipId) {
        CriteriaQuery<ShipCartonFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipCartonFpo.class);
        Root<ShipCartonFpo> shipCarton = criteriaQuery.from(ShipCartonFpo.class);

        criteriaQuery.where(getCriteriaBuilder().equal(shipCarton.get(ShipCartonFpo_.shipId), shipId));
        // Rows are sorted by cartonNum, so callers get the cartons of a shipment in carton-number
        // order.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(shipCarton.get(ShipCartonFpo_.cartonNum)));
        return list(criteriaQuery);
    }

    /**
     * Return count of ShipCartons for specific Ship
     *
     * @param shipId
     *            id of a shipping
     * @return count of ShipCartons for a Ship
     */
    public int countCartons(int shipId) {
        return countByAttribute(ShipCartonFpo_.shipId, shipId);
    }

    /**
     * Return specific ShipCartonsFpo for a Ship and carton number
     *
     * @param shipId
     *            id of the shipping
     * @param cartonNum
     *            carton number
     * @return shipCartonFpo object
     */
    public ShipCartonFpo findAllByShipIdAndCartonNum(int shipId, int cartonNum) {
        CriteriaQuery<ShipCartonFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipCartonFpo.class);
        Root<ShipCartonFpo> shipCarton = criteriaQuery.from(ShipCartonFpo.class);

        // getFirstResult returns one row even if several cartons of a shipment share the same
        // cartonNum.
        criteriaQuery.where(getCriteriaBuilder().equal(shipCarton.get(ShipCartonFpo_.shipId), shipId),
                getCriteriaBuilder().equal(shipCarton.get(ShipCartonFpo_.cartonNum), cartonNum));
        criteriaQuery.orderBy(getCriteriaBuilder().asc(shipCarton.get(ShipCartonFpo_.cartonNum)));
        return getFirstResult(criteriaQuery);
    }

    /**
     * return List of ShipCartonFpo based on orderType and order
     * 
     * @param orderId
     *            id of Order
     * @param orderTypeId
     *            id of orderType
     * @return a list of ShipCartonFpo objects
     */
    public List<ShipCartonFpo> findAllByOrderTypeAndId(int orderId, int orderTypeId) {
        // The arguments are passed as orderId and then orderTypeId, in the opposite order to the
        // method name.
        return findAllByAttribute(ShipCartonFpo_.orderId, orderId, ShipCartonFpo_.orderTypeId, orderTypeId);
    }

    /**
     * Return ShipCartonFpo objects of an order whose shipment has the given status
     *
     * @param orderId
     *            id of the order
     * @param orderTypeId
     *            id of the orderType
     * @param status
     *            status of the shipping
     * @return List of ShipCartonFpo
     */
    public List<ShipCartonFpo> findAll(int orderId, int orderTypeId, ShipStatusConst status) {
        CriteriaQuery<ShipCartonFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipCartonFpo.class);
        Root<ShipCartonFpo> shipCarton = criteriaQuery.from(ShipCartonFpo.class);
        // The inner join keeps only cartons that have a linked shipment. The status filter then
        // applies to that shipment.
        Join<ShipCartonFpo, ShipFpo> ship = shipCarton.join(ShipCartonFpo_.ship, JoinType.INNER);

        criteriaQuery.where(getCriteriaBuilder().equal(shipCarton.get(ShipCartonFpo_.orderId), orderId),
                getCriteriaBuilder().equal(shipCarton.get(ShipCartonFpo_.orderTypeId), orderTypeId),
                getCriteriaBuilder().equal(ship.get(ShipFpo_.statusId), status.getId()));
        return list(criteriaQuery);
    }

    /**
     * Returns true when at least one ship carton uses this carrierId.
     */
    public boolean findShipCartonCarrierDependencies(int carrierId) {
        return existsByAttribute(ShipCartonFpo_.carrierId, carrierId);
    }
}
