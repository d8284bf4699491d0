/*
 * Binds UpsReturnShipmentFpo to BaseRepository, supplying its entity class and reporting the
 * general CodeObjectConst.SHIP as its code object rather than a constant of its own.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.shipping.UpsReturnShipmentFpo;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class UpsReturnShipmentRepository extends BaseRepository<UpsReturnShipmentFpo> {

  @Override
  protected Class<UpsReturnShipmentFpo> getDataClass() {
    return UpsReturnShipmentFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.SHIP;
  }

}
