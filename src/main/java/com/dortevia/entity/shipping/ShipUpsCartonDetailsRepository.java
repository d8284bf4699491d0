/*
 * Looks up UPS carton details for a ship carton through BaseRepository, with the entity class and
 * the SHIP_UPS_DETAILS code object supplied by overrides. ShipUpsDetailsRepository reports the
 * same code object constant.
 */
package com.dortevia.entity.shipping;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.integration.ShipUpsCartonDetailsFpo;
import com.dortevia.fbdata.integration.ShipUpsCartonDetailsFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class ShipUpsCartonDetailsRepository extends BaseRepository<ShipUpsCartonDetailsFpo> {

  @Override
  protected Class<ShipUpsCartonDetailsFpo> getDataClass() {
    return ShipUpsCartonDetailsFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.SHIP_UPS_DETAILS;
  }

  public ShipUpsCartonDetailsFpo findByCartonId(int cartonId) {
    // Ids below 1 return null without a query, so a 0 or negative carton id never matches
    // anything.
    if (cartonId < 1) {
      return null;
    }
    CriteriaQuery<ShipUpsCartonDetailsFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipUpsCartonDetailsFpo.class);
    Root<ShipUpsCartonDetailsFpo> shipUpsCartonDetails = criteriaQuery.from(ShipUpsCartonDetailsFpo.class);
    criteriaQuery.where(getCriteriaBuilder().equal(shipUpsCartonDetails.get(ShipUpsCartonDetailsFpo_.shipCartonId), cartonId));
    // Ordering by ascending id makes getFirstResult deterministic when several rows share one
    // carton id: with rows 7 and 4 for carton 12, row 4 is returned.
    criteriaQuery.orderBy(getCriteriaBuilder().asc(shipUpsCartonDetails.get(ShipUpsCartonDetailsFpo_.id)));
    return getFirstResult(criteriaQuery);
  }

}
