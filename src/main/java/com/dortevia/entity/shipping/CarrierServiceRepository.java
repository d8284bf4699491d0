package com.dortevia.entity.shipping;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Repository object to fetch Carrier Service related data
 */
@Repository
public class CarrierServiceRepository extends BaseRepository<CarrierServiceFpo> {

    @Override
    protected Class<CarrierServiceFpo> getDataClass() {
        return CarrierServiceFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CARRIER_SERVICE;
    }

    /**
     * This removes every service row with the given carrierId.
     */
    public void deleteByCarrier(int carrierId) {
        deleteByAttribute(CarrierServiceFpo_.carrierId, carrierId);
    }

    /**
     * Find CarrierServiceFpo by service name
     *
     * @param carrierId
     *            carrier id of the service
     * @param name
     *            custom name used for the carrier service
     * @return CarrierServiceFpo object if found or null
     */
    public CarrierServiceFpo findByName(int carrierId, String name) {
        if (name == null)
            return null;
        CriteriaQuery<CarrierServiceFpo> criteriaQuery = getCriteriaBuilder().createQuery(CarrierServiceFpo.class);
        Root<CarrierServiceFpo> carrierService = criteriaQuery.from(CarrierServiceFpo.class);

        // The name is matched case-insensitively, and only among the services of this carrier.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(carrierService.get(CarrierServiceFpo_.name), name),
                getCriteriaBuilder().equal(carrierService.get(CarrierServiceFpo_.carrierId), carrierId));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Find CarrierServiceFpo by service code
     *
     * @param carrierId
     *            carrier id of the service
     * @param code
     *            custom code used for the carrier service
     * @return CarrierServiceFpo object if found or null
     */
    public CarrierServiceFpo findByCode(int carrierId, String code) {
        if (code == null)
            return null;
        CriteriaQuery<CarrierServiceFpo> criteriaQuery = getCriteriaBuilder().createQuery(CarrierServiceFpo.class);
        Root<CarrierServiceFpo> carrierService = criteriaQuery.from(CarrierServiceFpo.class);

        // The code is matched case-insensitively, and only among the services of this carrier.
        criteriaQuery.where(criteriaUtil.likeIgnoreCase(carrierService.get(CarrierServiceFpo_.code), code),
                getCriteriaBuilder().equal(carrierService.get(CarrierServiceFpo_.carrierId), carrierId));
        return getSingleResult(criteriaQuery);
    }

    /**
     * Find CarrierService by Carrier Id
     *
     * @param carrierId
     *            id of carrier
     * @return list of CarrierServiceFpo objects
     */
    public List<CarrierServiceFpo> findByCarrier(int carrierId) {
        return findAllByAttribute(CarrierServiceFpo_.carrierId, carrierId);
    }

    /**
     * Fetch All CarrierServices
     *
     * @return list of CarrierServiceFpo objects
     */
    @Override
    public List<CarrierServiceFpo> findAll() {
        CriteriaQuery<CarrierServiceFpo> criteriaQuery = getCriteriaBuilder().createQuery(CarrierServiceFpo.class);
        Root<CarrierServiceFpo> carrierService = criteriaQuery.from(CarrierServiceFpo.class);

        criteriaQuery.orderBy(getCriteriaBuilder().asc(carrierService.get(CarrierServiceFpo_.name)));
        return list(criteriaQuery);
    }

    /**
     * Return true if the custom carrier service name passed is unique or false
     * if it already is in use.
     *
     * @param carrierId
     *            carrier id of the service
     * @param serviceId
     *            id of the service
     * @param name
     *            custom name of the service
     * @return boolean either true or false
     */
    public boolean isNameUnique(int carrierId, int serviceId, String name) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<CarrierServiceFpo> carrierService = criteriaQuery.from(CarrierServiceFpo.class);

        criteriaQuery.select(carrierService.get(CarrierServiceFpo_.id));
        // The name comparison is case-insensitive, with the length argument 255. isUnique receives
        // serviceId along with the matching ids, so a service can be checked against its own
        // current name.
        criteriaQuery.where(
                criteriaUtil.equalIgnoreCase(carrierService.get(CarrierServiceFpo_.name), name,
                        255),
                getCriteriaBuilder().equal(carrierService.get(CarrierServiceFpo_.carrierId), carrierId));
        return isUnique(criteriaQuery, serviceId);
    }

    /**
     * Return TRUE if the custom carrier service code passed is unique or FALSE
     * if it already is in use.
     *
     * @param carrierId
     *            carrier id of the service
     * @param serviceId
     *            id of the service
     * @param code
     *            custom code of the service
     * @return boolean either true or false
     */
    public boolean isCodeUnique(int carrierId, int serviceId, String code) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<CarrierServiceFpo> carrierService = criteriaQuery.from(CarrierServiceFpo.class);

        criteriaQuery.select(carrierService.get(CarrierServiceFpo_.id));
        // The code comparison is case-insensitive, with the length argument 255. isUnique receives
        // serviceId along with the matching ids, so a service can be checked against its own
        // current code.
        criteriaQuery.where(
                criteriaUtil.equalIgnoreCase(carrierService.get(CarrierServiceFpo_.code), code,
                        255),
                getCriteriaBuilder().equal(carrierService.get(CarrierServiceFpo_.carrierId), carrierId));
        return isUnique(criteriaQuery, serviceId);
    }
}
