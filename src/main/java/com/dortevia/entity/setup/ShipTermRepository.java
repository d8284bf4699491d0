/*
 * Reads shipping-term records through the shared base repository, adding a lookup by name to the
 * inherited operations.
 */
package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.ShipTermFpo;
import com.dortevia.fbdata.setup.ShipTermFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class ShipTermRepository extends BaseRepository<ShipTermFpo> {
  @Override
  protected Class<ShipTermFpo> getDataClass() {
    return ShipTermFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.SHIPPING_TERM;
  }

  public ShipTermFpo findByName(String name) {
    CriteriaQuery<ShipTermFpo> criteriaQuery = getCriteriaBuilder().createQuery(ShipTermFpo.class);
    Root<ShipTermFpo> shipTerm = criteriaQuery.from(ShipTermFpo.class);
    // Uses SQL LIKE with the name itself as the pattern, so it matches exactly unless the name
    // contains % or _ wildcards; case handling is left to the database.
    criteriaQuery.where(getCriteriaBuilder().like(shipTerm.get(ShipTermFpo_.name), name));
    return getSingleResult(criteriaQuery);
  }

}
