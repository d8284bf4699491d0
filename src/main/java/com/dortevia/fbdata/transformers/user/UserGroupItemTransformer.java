package com.dortevia.fbdata.transformers.user;

/**
 * A member of a user group: the relation id, the user's id and user name; built by multiselect
 * in this order.
 */
public class UserGroupItemTransformer {

    private final Integer id;
    private final Integer userId;
    private final String userName;

    /**
     * id and userId are both Integer, so swapping them in the query's column order goes unnoticed.
     */
    public UserGroupItemTransformer(Integer id, Integer userId, String userName) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
    }

    public Integer getId() {
        return id;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
