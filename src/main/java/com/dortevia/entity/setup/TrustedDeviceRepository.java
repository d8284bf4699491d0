/*
 * Looks up and removes trusted-device records per user: deviceExists checks whether a device is
 * still trusted for a given user, and deleteBySysUserId removes all of one user's entries.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.TrustedDeviceFpo;
import com.dortevia.fbdata.setup.TrustedDeviceFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import org.springframework.stereotype.Repository;

@Repository
public class TrustedDeviceRepository
    extends BaseRepository<TrustedDeviceFpo> {

    // ****************************************
    // Setup Type Access Methods
    // ****************************************

    @Override
    protected Class<TrustedDeviceFpo> getDataClass() {
        return TrustedDeviceFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.TRUSTED_DEVICE;
    }

    // ****************************************
    // Business Specific Accessors
    // ****************************************

    public boolean deviceExists(String deviceId, int sysUserId) {
        // An empty or null device id is never treated as trusted, and no query is run.
        if (Util.isEmpty(deviceId)) {
            return false;
        }

        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<TrustedDeviceFpo> trustedDevice = criteriaQuery.from(TrustedDeviceFpo.class);

        criteriaQuery.select(trustedDevice.get(TrustedDeviceFpo_.id));
        // All three conditions must hold. The expiry check compares against the database's current
        // date, so a device whose expirationDate equals today still passes.
        criteriaQuery.where(new Predicate[]{
                getCriteriaBuilder().equal(trustedDevice.get(TrustedDeviceFpo_.deviceId), deviceId),
                getCriteriaBuilder().equal(trustedDevice.get(TrustedDeviceFpo_.sysUserId), sysUserId),
                getCriteriaBuilder().lessThanOrEqualTo(getCriteriaBuilder().currentDate(), trustedDevice.get(TrustedDeviceFpo_.expirationDate))});
        // Only whether a row exists matters, so just the id is selected and the first match is
        // taken.
        return getFirstResult(criteriaQuery) != null;
    }

    /**
     * Delete all the {@link TrustedDeviceFpo}s associated to the given {@link SysUserFpo} id.
     *
     * @param sysUserId
     *  The id of the {@link SysUserFpo} for which to delete all the {@link TrustedDeviceFpo}s associated with.
     */
    public void deleteBySysUserId(int sysUserId) {
        // Removes every trusted device of that user at once, whatever its expiry.
        deleteByAttribute(TrustedDeviceFpo_.sysUserId, sysUserId);
    }
}
