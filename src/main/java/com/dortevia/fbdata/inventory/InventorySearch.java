package com.dortevia.fbdata.inventory;

import java.math.BigDecimal;

/**
 * One row of the inventory search: a part, its UOM and its quantity in the searched locations.
 */
public interface InventorySearch {

    String getPartNum();

    /**
     * Null, not zero, for a part with no tags. Check for null before arithmetic.
     */
    BigDecimal getQty();

    String getPartDescription();

    Integer getPartId();

    Integer getUomId();

    String getUomName();

    String getUomCode();
}
