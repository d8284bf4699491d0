package com.dortevia.fbdata.inventory;

/**
 * One consignment location of a search: the location's id, name and description and its group's
 * name.
 */
public interface ConsignmentSearch {

    /**
     * Name of the group the location belongs to, not the group's id.
     */
    Integer getId();

    String getName();

    String getDescription();

    String getLocationGroupName();
}
