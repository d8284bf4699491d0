/*
 * Binds DeliveryConfirmationFpo to the shared BaseRepository machinery, supplying the entity class
 * that queries are built against and the DELIVERY_CONFIRMATION code object constant that
 * identifies this repository.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.shipping.DeliveryConfirmationFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class DeliveryConfirmationRepository extends BaseRepository<DeliveryConfirmationFpo> {

  @Override
  protected Class<DeliveryConfirmationFpo> getDataClass() {
    return DeliveryConfirmationFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.DELIVERY_CONFIRMATION;
  }

}
