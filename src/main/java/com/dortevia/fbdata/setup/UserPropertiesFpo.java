/*
 * Maps a row of the UserProperties table, which holds one text value for a user under a category
 * and a key. Each field is stored in a column of the same name, with the value in a TEXT column.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A property of a user, by category and key.
 */
@Entity
@Table(name = "UserProperties")
public class UserPropertiesFpo extends FBData<UserPropertiesFpo> {

    /**
     * Starts at -1 until the database assigns the identity value when the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int userId;

    /** Id of the PropertyCategoryConst. */
    private int categoryId;

    /**
     * The mapping declares no unique constraint over user, category and key together.
     */
    private String userKey;

    /**
     * columnDefinition replaces the generated column type, so schema generation emits TEXT for
     * this field instead of the default string column.
     */
    @Column(columnDefinition = "TEXT")
    private String userValue;

    public UserPropertiesFpo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUserValue() {
        return userValue;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
