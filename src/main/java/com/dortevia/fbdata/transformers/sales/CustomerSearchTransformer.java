package com.dortevia.fbdata.transformers.sales;

/**
 * A row of the customer search: id, name, number, job depth, parent id and active flag; built by
 * multiselect in this order.
 */
public class CustomerSearchTransformer {

    private final Integer id;
    private final String name;
    private final String number;
    private final Integer jobDepth;
    private final Integer parentId;
    /**
     * A Boolean wrapper, so a null column stays null rather than false.
     */
    private final Boolean activeFlag;

    /**
     * Parameters must follow the multiselect's column order; name and number are both Strings, so
     * swapping them compiles but mislabels the row.
     */
    public CustomerSearchTransformer(Integer id, String name, String number, Integer jobDepth, Integer parentId,
                                     Boolean activeFlag) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.jobDepth = jobDepth;
        this.parentId = parentId;
        this.activeFlag = activeFlag;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Integer getJobDepth() {
        return jobDepth;
    }

    public Integer getParentId() {
        return parentId;
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }
}
