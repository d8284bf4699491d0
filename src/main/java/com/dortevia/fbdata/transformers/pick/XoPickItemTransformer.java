/*
 * Stores the eight values of one transfer order pick item row in final fields. The constructor
 * sets them once and the getters read them back unchanged.
 */
package com.dortevia.fbdata.transformers.pick;

/**
 * The transfer order item behind a pick item, with its order and the order's two location group
 * names; built by multiselect in the order of the constructor's parameters.
 */
public class XoPickItemTransformer {

    private final Integer xoId;
    private final String xoNum;
    private final String xoNote;
    private final Integer xoItemId;
    private final String xoItemNote;
    /**
     * xoItemTypeId is kept as the raw Integer passed in; no name is resolved for it here.
     */
    private final Integer xoItemTypeId;
    private final String fromLGName;
    private final String shipToLGName;

    /**
     * Values land in fields by position. With three Integer and five String parameters, swapping
     * fromLGName and shipToLGName, or any two of one type, compiles and silently stores the wrong
     * value.
     */
    public XoPickItemTransformer(Integer xoId, String xoNum, String xoNote, Integer xoItemId, String xoItemNote,
                                 Integer xoItemTypeId, String fromLGName, String shipToLGName) {
        this.xoId = xoId;
        this.xoNum = xoNum;
        this.xoNote = xoNote;
        this.xoItemId = xoItemId;
        this.xoItemNote = xoItemNote;
        this.xoItemTypeId = xoItemTypeId;
        this.fromLGName = fromLGName;
        this.shipToLGName = shipToLGName;
    }

    public Integer getXoId() {
        return xoId;
    }

    public String getXoNum() {
        return xoNum;
    }

    public String getXoNote() {
        return xoNote;
    }

    public Integer getXoItemId() {
        return xoItemId;
    }

    public String getXoItemNote() {
        return xoItemNote;
    }

    public Integer getXoItemTypeId() {
        return xoItemTypeId;
    }

    public String getFromLGName() {
        return fromLGName;
    }

    public String getShipToLGName() {
        return shipToLGName;
    }
}
