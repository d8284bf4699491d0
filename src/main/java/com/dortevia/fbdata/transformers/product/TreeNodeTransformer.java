/*
 * Holds one product tree placement as final fields. The five-argument constructor delegates to the
 * six-argument one with a null kitFlag, so every field is assigned in one place.
 */
package com.dortevia.fbdata.transformers.product;

/**
 * A product placed under a node of the product tree, with the product's number and description
 * (and kit flag, when loaded for every product).
 */
public class TreeNodeTransformer {

    private final Integer id;
    private final Integer productId;
    private final Integer productTreeId;
    private final String productNum;
    private final String productDescription;
    /**
     * kitFlag is the only field a constructor call can leave null by design, through the shorter
     * overload.
     */
    private final Boolean kitFlag;

    public TreeNodeTransformer(Integer id, Integer productId, Integer productTreeId, String productNum,
                               String productDescription) {
        // Passing null here makes getKitFlag return null. Callers must not unbox it without a
        // check, nor read null as false unless that is intended.
        this(id, productId, productTreeId, productNum, productDescription, null);
    }

    public TreeNodeTransformer(Integer id, Integer productId, Integer productTreeId, String productNum,
                               String productDescription, Boolean kitFlag) {
        this.id = id;
        this.productId = productId;
        this.productTreeId = productTreeId;
        this.productNum = productNum;
        this.productDescription = productDescription;
        this.kitFlag = kitFlag;
    }

    public Integer getId() {
        return id;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getProductTreeId() {
        return productTreeId;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public Boolean getKitFlag() {
        return kitFlag;
    }
}
