/*
 * Exercises the shared repository behaviour through the package type and UPS account repositories.
 * The tests cover saving new and changed rows, finding by id, code or number, deleting, and
 * turning a broken constraint into ExceptionMainFree. The last test calls commit and rollback of
 * TransactionRepository in the middle of one outer transaction. Codes come from unique, so rows of
 * earlier runs and other tests do not collide.
 */
package com.dortevia.entity;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.shipping.PackageTypeFpo;
import com.dortevia.fbdata.shipping.UpsAccountFpo;
import com.dortevia.util.exception.ExceptionMainFree;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

class BaseRepositoryTest {

    private final PackageTypeRepository packageTypes = bean(PackageTypeRepository.class);
    private final UpsAccountRepository upsAccounts = bean(UpsAccountRepository.class);

    /**
     * Builds an unsaved row with only the code set; callers save it inside inTransaction.
     */
    private PackageTypeFpo packageType(String code) {
        PackageTypeFpo packageType = new PackageTypeFpo();
        packageType.setCode(code);
        return packageType;
    }

    private UpsAccountFpo upsAccount(String number, boolean defaultFlag) {
        UpsAccountFpo account = new UpsAccountFpo();
        account.setNumber(number);
        account.setDefaultFlag(defaultFlag);
        return account;
    }

    @Test
    void savesNewRowsAndChangesFindsAndDeletesThem() {
        String code = unique("pt");
        PackageTypeFpo saved = inTransaction(() -> packageTypes.save(packageType(code)));
        // A new row gets a positive generated id when it is saved.
        assertTrue(saved.getId() > 0);

        // The same object, which now has its id, is saved again, so save has to update that row
        // rather than insert a second one.
        saved.setCode(code + "x");
        inTransaction(() -> packageTypes.save(saved));
        assertEquals(code + "x", inTransaction(() -> packageTypes.findById(saved.getId())).getCode());
        assertTrue(inTransaction(() -> packageTypes.findAll()).stream().anyMatch(p -> p.getId() == saved.getId()));
        // Id 0 matches no row; the lookup gives null instead of throwing.
        assertNull(inTransaction(() -> packageTypes.findById(0)));

        inTransaction(() -> packageTypes.delete(saved));
        assertNull(inTransaction(() -> packageTypes.findById(saved.getId())));
    }

    @Test
    void saveThatBreaksAConstraintEndsInExceptionMainFreeWithTheDriversMessage() {
        String code = unique("dup");
        // The first save takes the code; the second save below uses the same code and breaks the
        // unique constraint on it.
        inTransaction(() -> packageTypes.save(packageType(code)));

        ExceptionMainFree error = assertThrows(ExceptionMainFree.class,
                () -> inTransaction(() -> packageTypes.save(packageType(code))));
        // The driver's wording has to survive in the message; passing the message as the assertion
        // text shows it when the check fails.
        assertTrue(error.getMessage().contains("Duplicate entry"), error.getMessage());
    }

    @Test
    void findsPackageTypesByCodeIgnoringCase() {
        String code = unique("Box");
        int id = inTransaction(() -> packageTypes.save(packageType(code))).getId();

        assertEquals(id, inTransaction(() -> packageTypes.findByCode(code.toUpperCase())).getId());
        // A null code gives null, and this call runs without a surrounding transaction.
        assertNull(packageTypes.findByCode(null));
    }

    @Test
    void findsTheDefaultUpsAccountAndOneByNumberAndDeletesThemAll() {
        // The table is emptied first, so findDefault can only see the default account saved below.
        inTransaction(() -> upsAccounts.deleteAll());
        String number = unique("1z");
        inTransaction(() -> upsAccounts.save(upsAccount(number, false)));
        // A second call to unique gives a different number because nanoTime has moved on.
        int defaultId = inTransaction(() -> upsAccounts.save(upsAccount(unique("1z"), true))).getId();

        assertEquals(defaultId, inTransaction(() -> upsAccounts.findDefault()).getId());
        // An upper-cased number still finds the row, so the match ignores case.
        assertEquals(number, inTransaction(() -> upsAccounts.findByNumber(number.toUpperCase())).getNumber());

        inTransaction(() -> upsAccounts.deleteAll());
        assertEquals(0, inTransaction(() -> upsAccounts.findAll()).size());
    }

    @Test
    void commitKeepsTheWorkSoFarAndRollbackUndoesItWhileTheCallerGoesOn() {
        TransactionRepository transactions = bean(TransactionRepository.class);
        String committed = unique("c");
        String rolledBack = unique("r");
        String after = unique("a");

        // All three saves share one outer transaction. commit keeps the first code, rollback
        // undoes the second, and the third is saved afterwards and kept when the template commits
        // at the end, so the work goes on after a rollback.
        new TransactionTemplate(bean(PlatformTransactionManager.class)).executeWithoutResult(status -> {
            packageTypes.save(packageType(committed));
            transactions.commit();
            packageTypes.save(packageType(rolledBack));
            transactions.rollback();
            packageTypes.save(packageType(after));
        });

        // Each check runs in its own new transaction after the outer one has ended.
        assertNotNull(inTransaction(() -> packageTypes.findByCode(committed)));
        assertNull(inTransaction(() -> packageTypes.findByCode(rolledBack)));
        assertNotNull(inTransaction(() -> packageTypes.findByCode(after)));
    }
}
