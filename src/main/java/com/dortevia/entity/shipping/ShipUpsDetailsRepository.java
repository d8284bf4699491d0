/*
 * Reads and deletes UPS detail rows keyed by ship id through BaseRepository, with the entity class
 * and SHIP_UPS_DETAILS supplied by overrides. The lookup returns the row with the lowest id for a
 * ship, and deletion goes through the inherited deleteByAttribute.
 */
package com.dortevia.entity.shipping;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.integration.ShipUpsDetailsFpo;
import com.dortevia.fbdata.integration.ShipUpsDetailsFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class ShipUpsDetailsRepository extends BaseRepository<ShipUpsDetailsFpo> {

  @Override
  protected Class<ShipUpsDetailsFpo> getDataClass() {
    return ShipUpsDetailsFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.SHIP_UPS_DETAILS;
  }

  public ShipUpsDetailsFpo findByShipId(int shipId) {
    // A shipId below 1 returns null, and no query is run.
    if (shipId < 1) {
      return null;
    }
    CriteriaQuery<ShipUpsDetailsFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipUpsDetailsFpo.class);
    Root<ShipUpsDetailsFpo> shipUpsDetails = criteriaQuery.from(ShipUpsDetailsFpo.class);
    criteriaQuery.where(getCriteriaBuilder().equal(shipUpsDetails.get(ShipUpsDetailsFpo_.shipId), shipId));
    // Ascending id order settles ties: if ship 5 has rows with ids 9 and 3, getFirstResult returns
    // row 3.
    criteriaQuery.orderBy(getCriteriaBuilder().asc(shipUpsDetails.get(ShipUpsDetailsFpo_.id)));
    return getFirstResult(criteriaQuery);
  }

  /**
   * Unlike findByShipId, this method has no lower-bound check, so any shipId is passed to
   * deleteByAttribute on the shipId field.
   */
  public void deleteByShipId(int shipId) {
    deleteByAttribute(ShipUpsDetailsFpo_.shipId, shipId);
  }

}
