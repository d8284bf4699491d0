package com.dortevia.fbdata.transformers.product;

/**
 * A kit product that uses a given product, as an item or an item's option.
 */
public class ProductUsedOnKitTransformer {

    private final String num;
    private final String description;
    private final Integer id;

    /**
     * id comes last, after num and description, unlike most rows here; the select must list it
     * last too.
     */
    public ProductUsedOnKitTransformer(String num, String description, Integer id) {
        this.num = num;
        this.description = description;
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }
}
