package com.dortevia.fbdata.transformers.part;

/**
 * A part and a BOM that makes it (the part is the BOM's finished good).
 */
public class BomPartDataTransformer {

    private final Integer partId;
    private final Integer bomId;

    /**
     * A part with several BOMs yields several instances sharing the same partId.
     */
    public BomPartDataTransformer(Integer partId, Integer bomId) {
        this.partId = partId;
        this.bomId = bomId;
    }

    public Integer getPartId() {
        return partId;
    }

    public Integer getBomId() {
        return bomId;
    }
}
