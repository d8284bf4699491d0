/*
 * Immutable holder for one consignment-search row. The constructor stores the id, name,
 * description and location group name in final fields, and each getter returns its field
 * unchanged, nulls included.
 */
package com.dortevia.fbdata.inventory;

/**
 * A ConsignmentSearch row, built by multiselect in the order of the constructor's parameters.
 */
public class ConsignmentSearchImpl implements ConsignmentSearch {

    private final Integer id;
    private final String name;
    private final String description;
    private final String locationGroupName;

    /**
     * The arguments bind by position. Name, description and group name are all strings, so a
     * caller that swaps two of them still compiles.
     */
    public ConsignmentSearchImpl(Integer id, String name, String description, String locationGroupName) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.locationGroupName = locationGroupName;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLocationGroupName() {
        return locationGroupName;
    }
}
