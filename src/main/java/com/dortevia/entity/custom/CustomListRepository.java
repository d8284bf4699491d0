/*
 * Spring repository for CustomListFpo records built on BaseRepository. It supplies the entity
 * class and object code the base class asks for, and adds one lookup by name.
 */
package com.dortevia.entity.custom;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.custom.CustomListFpo;
import com.dortevia.fbdata.custom.CustomListFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

/**
 * Custom List custom field repository
 *
 */
@Repository
public class CustomListRepository extends BaseRepository<CustomListFpo> {
    @Override
    protected Class<CustomListFpo> getDataClass() {
        return CustomListFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        // Reports the shared custom-field object code rather than a list-specific one.
        return CodeObjectConst.CUSTOM_FIELD;
    }

    /**
     * Find by name
     * @param name String
     * @return CustomListFpo
     */
    public CustomListFpo findByName(String name) {
        // Delegates to the base single-record helper on the generated name metamodel attribute.
        return findByAttribute(CustomListFpo_.name, name);
    }
}
