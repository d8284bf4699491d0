/*
 * Checks that getFBDataToDelete returns the old items whose ids are absent from the new list: old
 * ids 3, 1, 2 against new ids 2 and 4 leave 3 and 1, in the old order.
 */
package com.dortevia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dortevia.fbdata.shipping.PackageTypeFpo;

import java.util.List;

import org.junit.jupiter.api.Test;

class UtilRepositoryTest {

    private static PackageTypeFpo withId(int id) {
        PackageTypeFpo fpo = new PackageTypeFpo();
        fpo.setId(id);
        return fpo;
    }

    @Test
    void keepsTheOldItemsMissingFromTheNewListInTheirOrder() {
        PackageTypeFpo one = withId(1);
        PackageTypeFpo two = withId(2);
        PackageTypeFpo three = withId(3);

        // The new list holds fresh objects, so the item with id 2 is dropped by its id and not by
        // being the same instance.
        List<PackageTypeFpo> toDelete = UtilRepository.getFBDataToDelete(List.of(three, one, two), List.of(withId(2), withId(4)));

        assertEquals(List.of(three, one), toDelete);
    }
}
