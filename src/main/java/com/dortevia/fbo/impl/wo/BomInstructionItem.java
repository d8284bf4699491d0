/*
 * Holds one read-only row of BOM instruction data: the constructor takes all nine values at once,
 * and each getter returns its field unchanged, with no checks or conversion.
 */
package com.dortevia.fbo.impl.wo;

import com.dortevia.fbdata.JsonCustomFields;

/**
 * One instruction of a BOM with its full image; built by multiselect in this order.
 */
public class BomInstructionItem {

    /**
     * The boxed types let the id, sort order and BOM id hold null when their column has no value.
     */
    private final Long id;
    private final String name;
    private final String description;
    private final String details;
    private final String url;
    private final Integer sortOrder;
    private final Integer bomId;
    private final String imageFull;
    private final JsonCustomFields customFields;

    /**
     * The parameter order must match the order of the selected columns, since the values are
     * passed by position; swapping two of the five String parameters would still compile but fill
     * the wrong fields.
     */
    public BomInstructionItem(Long id, String name, String description, String details, String url,
                              Integer sortOrder, Integer bomId, String imageFull,
                              JsonCustomFields customFields) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.details = details;
        this.url = url;
        this.sortOrder = sortOrder;
        this.bomId = bomId;
        this.imageFull = imageFull;
        this.customFields = customFields;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getUrl() {
        return url;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Integer getBomId() {
        return bomId;
    }

    public String getImageFull() {
        return imageFull;
    }

    public JsonCustomFields getCustomFields() {
        return customFields;
    }
}
