package com.dortevia.fbdata.transformers.user;

/**
 * A group a user belongs to: the relation id, the group's id and name; built by multiselect in
 * this order.
 */
public class UserGroupTransformer {

    private final Integer id;
    private final Integer groupId;
    private final String groupName;

    /**
     * id is the relation's id, not the group's; use groupId to reach the group. Both are Integer,
     * so their order in the query must hold.
     */
    public UserGroupTransformer(Integer id, Integer groupId, String groupName) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public Integer getId() {
        return id;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
