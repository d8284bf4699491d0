package com.dortevia.fbdata.general;

/**
 * One row of the BI script search: id, name, description and type id of the script.
 */
public class BiScriptSearch {

    /**
     * Final fields with no setters, so a row never changes after construction; all are boxed, so
     * any may be null.
     */
    private final Integer id;
    private final String name;
    private final String description;
    private final Integer typeId;

    public BiScriptSearch(Integer id, String name, String description, Integer typeId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.typeId = typeId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getTypeId() {
        return typeId;
    }
}
