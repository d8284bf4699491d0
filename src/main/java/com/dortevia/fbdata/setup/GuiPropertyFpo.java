/*
 * Maps one row of the GuiProperty table, holding only its own id and the id of the user it belongs
 * to.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * The stored GUI settings of a user.
 */
@Entity
@Table(name = "GuiProperty")
public class GuiPropertyFpo extends FBData<GuiPropertyFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Plain int user id with no mapped association. Defaults to 0 until set.
     */
    private int userId;

    public GuiPropertyFpo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
