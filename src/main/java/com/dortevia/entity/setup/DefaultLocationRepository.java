/*
 * Reads, counts and deletes the default location rows that tie a part to a location within a
 * location group. It also projects those rows into display rows that carry part and location
 * details. Every method either builds a criteria query for the BaseRepository list helper or
 * delegates to a base attribute helper. findByPartLocationGroup is a single-part wrapper over the
 * set-based lookup.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.part.PartFpo_;
import com.dortevia.fbdata.setup.DefaultLocationFpo;
import com.dortevia.fbdata.setup.DefaultLocationFpo_;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationFpo_;
import com.dortevia.fbdata.transformers.locations.DefaultLocationTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository
public class DefaultLocationRepository extends BaseRepository<DefaultLocationFpo> {

    @Override
    protected Class<DefaultLocationFpo> getDataClass() {
        return DefaultLocationFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.DEFAULT_LOCATION;
    }

    public List<DefaultLocationFpo> findByPartId(final int partId) {
        return findAllByAttribute(DefaultLocationFpo_.partId, partId);
    }

    /**
     * Wraps the one part id in a singleton set so it can reuse findAllByPartLocationGroup. That
     * query has no ordering, so when several rows match, the row returned is whichever the
     * database yields first. An empty result gives null.
     */
    public DefaultLocationFpo findByPartLocationGroup(int partId, int locationGroupId) {
        List<DefaultLocationFpo> defaultLocationList = findAllByPartLocationGroup(Collections.singleton(partId), locationGroupId);
        if (Util.isEmpty(defaultLocationList)) {
            return null;
        }
        return defaultLocationList.getFirst();
    }

    public List<DefaultLocationFpo> findAllByPartLocationGroup(Set<Integer> partIdList, int locationGroupId) {
        CriteriaQuery<DefaultLocationFpo> criteriaQuery = getCriteriaBuilder().createQuery(DefaultLocationFpo.class);
        Root<DefaultLocationFpo> defaultLocation = criteriaQuery.from(DefaultLocationFpo.class);
        // Both conditions must hold: the row's location group equals locationGroupId, and its part
        // id is one of partIdList.
        criteriaQuery.where(getCriteriaBuilder().equal(defaultLocation.get(DefaultLocationFpo_.locationGroupId), locationGroupId), defaultLocation.get(DefaultLocationFpo_.partId).in(partIdList));
        return list(criteriaQuery);
    }

    public void deleteAllByPartId(final int partId) {
        deleteByAttribute(DefaultLocationFpo_.partId, partId);
    }

    /**
     * Counts the default location rows that point at the given location, via the base
     * countByAttribute helper.
     */
    public int findCountByLocationId(final int locationId) {
        return countByAttribute(DefaultLocationFpo_.locationId, locationId);
    }

    /**
     * Inner joins to location and part leave out default location rows lacking either one. The
     * three selected values go to DefaultLocationTransformer's constructor in the order part
     * number, part description, location name. That constructor must accept them in exactly that
     * order.
     */
    public List<DefaultLocationTransformer> findDefaultLocations(final int locationGroupId) {
        CriteriaQuery<DefaultLocationTransformer> criteriaQuery = getCriteriaBuilder().createQuery(DefaultLocationTransformer.class);
        Root<DefaultLocationFpo> defaultLocation = criteriaQuery.from(DefaultLocationFpo.class);
        Join<DefaultLocationFpo, LocationFpo> location = defaultLocation.join(DefaultLocationFpo_.location, JoinType.INNER);
        Join<DefaultLocationFpo, PartFpo> part = defaultLocation.join(DefaultLocationFpo_.part, JoinType.INNER);

        criteriaQuery.multiselect(
                part.get(PartFpo_.num),
                part.get(PartFpo_.description),
                location.get(LocationFpo_.name)
        );
        criteriaQuery.where(getCriteriaBuilder().equal(defaultLocation.get(DefaultLocationFpo_.locationGroupId), locationGroupId));

        return list(criteriaQuery);
    }
}
