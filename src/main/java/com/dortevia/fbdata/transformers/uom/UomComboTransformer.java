package com.dortevia.fbdata.transformers.uom;

/**
 * A UOM for a pick list: its id, the label "name (code)" and its type; built by multiselect in
 * this order.
 */
public class UomComboTransformer {

    private final Integer id;
    private final String label;
    private final Integer uomType;

    /**
     * The label arrives already formatted as "name (code)"; this class does not build it.
     */
    public UomComboTransformer(Integer id, String label, Integer uomType) {
        this.id = id;
        this.label = label;
        this.uomType = uomType;
    }

    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Integer getUomType() {
        return uomType;
    }
}
