/*
 * Saves an empty part type and an empty part category and finds each among all rows. It then
 * deletes both by id and expects the id lookups to return null.
 */
package com.dortevia.entity.part;

import static com.dortevia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.part.PartCategoryFpo;
import com.dortevia.fbdata.part.PartTypeFpo;

import org.junit.jupiter.api.Test;

class PartTypeRepositoryTest {

    @Test
    void savesFindsAndDeletesPartTypesAndCategories() {
        PartTypeRepository types = bean(PartTypeRepository.class);
        PartCategoryRepository categories = bean(PartCategoryRepository.class);

        // No fields are set; the test only needs the generated ids.
        int typeId = inTransaction(() -> types.save(new PartTypeFpo())).getId();
        int categoryId = inTransaction(() -> categories.save(new PartCategoryFpo())).getId();
        assertTrue(inTransaction(() -> types.findAll()).stream().anyMatch(t -> t.getId() == typeId));
        assertTrue(inTransaction(() -> categories.findAll()).stream().anyMatch(c -> c.getId() == categoryId));

        inTransaction(() -> types.delete(typeId));
        inTransaction(() -> categories.delete(categoryId));
        assertNull(inTransaction(() -> types.findById(typeId)));
        assertNull(inTransaction(() -> categories.findById(categoryId)));
    }
}
