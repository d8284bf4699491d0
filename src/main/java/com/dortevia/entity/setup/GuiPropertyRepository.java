/*
 * Finds and deletes a user's stored GUI property row by user id, through the BaseRepository
 * attribute helpers.
 */
package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.GuiPropertyFpo;
import com.dortevia.fbdata.setup.GuiPropertyFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class GuiPropertyRepository extends BaseRepository<GuiPropertyFpo> {

    @Override
    protected Class<GuiPropertyFpo> getDataClass() {
        return GuiPropertyFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.GUI_PROPERTY;
    }

    public GuiPropertyFpo findByUserId(int userId) {
        // An id of zero or below returns null without querying the database; deleteByUserId has no
        // such guard.
        if (userId <= 0) {
            return null;
        }
        return findByAttribute(GuiPropertyFpo_.userId, userId);
    }

    public void deleteByUserId(int userId) {
        deleteByAttribute(GuiPropertyFpo_.userId, userId);
    }
}
