/*
 * Reads and deletes WatchFpo rows through BaseRepository's single-attribute helpers, listing a
 * user's rows and removing them by user id or by part id.
 */
package com.dortevia.entity.inventory;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.inventory.WatchFpo;
import com.dortevia.fbdata.inventory.WatchFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WatchRepository extends BaseRepository<WatchFpo> {

    @Override
    protected Class<WatchFpo> getDataClass() {
        return WatchFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.WATCH;
    }

    public List<WatchFpo> findAllByUserId(int userId) {
        return findAllByAttribute(WatchFpo_.sysUserId, userId);
    }

    public void deleteAllByUserId(int userId) {
        deleteByAttribute(WatchFpo_.sysUserId, userId);
    }

    /**
     * The part id is matched against the itemId attribute.
     */
    public void deleteAllByPartId(int partId) {
        deleteByAttribute(WatchFpo_.itemId, partId);
    }
}
