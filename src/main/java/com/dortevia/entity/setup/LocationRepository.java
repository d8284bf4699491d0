/*
 * Reads and filters stored locations for the rest of the program through JPA Criteria queries
 * built on a shared BaseRepository. Most methods build a query over LocationFpo, join its location
 * group, tag list or the user-to-group links as needed, and return entities, projection
 * transformers or a single scalar. The consignment and search listings each use one private
 * builder for both the page query and the matching count query, and the class passed in picks
 * which one it builds. Search results need two calls: the page is fetched first, then a count
 * query runs only when paging hides the true total.
 */
package com.dortevia.entity.setup;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.entity.custom.CustomFieldRepository;
import com.dortevia.fbdata.inventory.ConsignmentSearch;
import com.dortevia.fbdata.inventory.ConsignmentSearchImpl;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.inventory.TagFpo_;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.LocationFpo_;
import com.dortevia.fbdata.setup.LocationGroupFpo;
import com.dortevia.fbdata.setup.LocationGroupFpo_;
import com.dortevia.fbdata.setup.LocationSearch;
import com.dortevia.fbdata.setup.LocationSearchImpl;
import com.dortevia.fbdata.setup.UserToLgFpo;
import com.dortevia.fbdata.setup.UserToLgFpo_;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;
import com.dortevia.fbdata.transformers.locations.LocationInfoTransformer;
import com.dortevia.fbdata.transformers.locations.LocationRowDataTransformer;
import com.dortevia.fbdata.transformers.locations.LocationSearchTransformer;
import com.dortevia.fbdata.transformers.locations.LocationTagTransformer;
import com.dortevia.fbo.CustomField;
import com.dortevia.sdk.constants.LocationTypeConst;
import com.dortevia.sdk.constants.TagTypeConst;
import com.dortevia.util.MatchModeType;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Supplies the entity class and code object constant that the inherited BaseRepository helpers
 * such as findById, findAllByAttribute and isUnique work from.
 */
@Repository
public class LocationRepository extends BaseRepository<LocationFpo> {
    /**
     * Used only in getNextSortOrder, where each location group id times this value gives the upper
     * bound for that group's sort order values.
     */
    public static final int MAX_LOCATIONS = 10000;

    @Override
    protected Class<LocationFpo> getDataClass() {
        return LocationFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.LOCATION;
    }

    /**
     * Returns -1 instead of a group id when findById finds no location, so callers must check for
     * that value before using it.
     */
    public int getLocationGroupId( int locationId ) {
        LocationFpo locationFpo = findById( locationId );
        if( locationFpo != null ) {
            return locationFpo.getLocationGroupId();
        }
        return -1;
    }

    public List<LocationFpo> findAllActive() {
        return findAllByAttribute( LocationFpo_.activeFlag, true );
    }

    public List<LocationFpo> findAllByGroupId( int locationGroupId ) {
        return findAllByAttribute( LocationFpo_.locationGroupId, locationGroupId );
    }

    /**
     * Has no orderBy, so when several active receivable locations share the group, which one
     * getFirstResult returns depends on the database's row order.
     */
    public LocationFpo findFirstReceivable( int locationGroupId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        criteriaQuery.where(
                getCriteriaBuilder().isTrue( location.get( LocationFpo_.receivable ) ),
                getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ),
                getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );

        return getFirstResult( criteriaQuery );
    }

    /**
     * Unlike the other per-type lookups, this one has no activeFlag condition, so an inactive
     * location still counts if it carries the default flag.
     */
    public LocationFpo findDefaultLocationByType( int typeId, int locationGroupId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        criteriaQuery.where(
                getCriteriaBuilder().equal( location.get( LocationFpo_.typeId ), typeId ),
                getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ),
                getCriteriaBuilder().isTrue( location.get( LocationFpo_.defaultFlag ) ) );

        return getSingleResult( criteriaQuery );
    }

    public List<LocationFpo> findAllByType( int typeId, int locationGroupId ) {
        return findAllByAttribute( LocationFpo_.typeId, typeId, LocationFpo_.locationGroupId, locationGroupId );
    }

    /**
     * Returns the same rows as findAvailableByType but in no particular order.
     */
    public List<LocationFpo> findAllActiveByType( int typeId, int locationGroupId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        criteriaQuery.where(
                getCriteriaBuilder().equal( location.get( LocationFpo_.typeId ), typeId ),
                getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ),
                getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );

        return list( criteriaQuery );
    }

    public List<LocationFpo> findAvailableByType( int typeId, int locationGroupId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        criteriaQuery.where(
                getCriteriaBuilder().equal( location.get( LocationFpo_.typeId ), typeId ),
                getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ),
                getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );

        // Sorting on defaultFlag descending puts locations flagged as default ahead of the rest,
        // so callers can take the first row as the preferred choice.
        criteriaQuery.orderBy(
                getCriteriaBuilder().desc( location.get( LocationFpo_.defaultFlag ) )
        );

        return list( criteriaQuery );
    }

    /**
     * Same filter and ordering as findAvailableByType, but over every type in the group.
     */
    public List<LocationFpo> findAvailable( int locationGroupId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        criteriaQuery.where(
                getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ),
                getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );

        criteriaQuery.orderBy(
                getCriteriaBuilder().desc( location.get( LocationFpo_.defaultFlag ) )
        );

        return list( criteriaQuery );
    }

    public LocationFpo findByNameLocationGroupId( String locationName, int locationGroupId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        // Uses like with the raw name and no added wildcards, so a plain name matches exactly, but
        // any pattern characters in locationName act as wildcards.
        criteriaQuery.where(
                getCriteriaBuilder().like( location.get( LocationFpo_.name ), locationName ),
                getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ) );

        return getSingleResult( criteriaQuery );
    }

    /**
     * Selects the ids of locations in the group whose name matches case-insensitively, then lets
     * the inherited isUnique compare them with id, so that a location being edited can keep its
     * own name.
     */
    public boolean isLocationUnique( int id, String name, int locationGroupId ) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery( Integer.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );
        criteriaQuery.select( location.get( LocationFpo_.id ) );

        criteriaQuery.where(
                criteriaUtil.equalIgnoreCase( location.get( LocationFpo_.name ), name, 30 ),
                getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId )
        );

        return isUnique( criteriaQuery, id );
    }

    public LocationFpo findByTagNum( long tagNum ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        // The inner join and the type condition limit the match to tags of the location type, so a
        // number used by a different tag type will not resolve to a location here.
        ListJoin<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.INNER );
        criteriaQuery.where( getCriteriaBuilder().equal( tag.get( TagFpo_.num ), tagNum ),
                getCriteriaBuilder().equal( tag.get( TagFpo_.typeId ), TagTypeConst.LOCATION.getId() ) );

        return getSingleResult( criteriaQuery );
    }

    public LocationFpo findByTagId( long tagId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        // Unlike findByTagNum, there is no tag type condition, because a tag id already picks out
        // a single tag.
        ListJoin<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.INNER );
        criteriaQuery.where( getCriteriaBuilder().equal( tag.get( TagFpo_.id ), tagId ) );

        return getSingleResult( criteriaQuery );
    }

    public List<ConsignmentSearch> findConsignmentLocations( int userId, int locationGroupId, String locationName, String locationDescription, long tag,
                                                             Integer start, Integer count ) {
        CriteriaQuery<ConsignmentSearchImpl> criteriaQuery = createConsignmentLocationsCriteria( userId, locationGroupId, locationName, locationDescription, tag,
                ConsignmentSearchImpl.class );
        // The query yields ConsignmentSearchImpl rows. Copying them into a new list widens the
        // element type to the ConsignmentSearch interface, since a List of the implementation type
        // cannot be returned as a List of the interface.
        return new ArrayList<>( list( criteriaQuery, start, count ) );
    }

    public Integer countConsignmentLocations( int userId, int locationGroupId, String locationName, String locationDescription, long tag ) {
        CriteriaQuery<Long> criteriaQuery = createConsignmentLocationsCriteria( userId, locationGroupId, locationName, locationDescription, tag, Long.class );
        // Narrows the Long from countDistinct to an int for callers.
        return getSingleResult( criteriaQuery ).intValue();
    }

    /**
     * Builds the consignment location query for both the list and the count. Passing
     * ConsignmentSearchImpl.class selects the four display columns, and any other class gets a
     * distinct count cast to Long, so the count caller must pass Long.class. Only locations whose
     * group is linked to userId appear, and a zero or negative locationGroupId means all such
     * groups.
     */
    private <T> CriteriaQuery<T> createConsignmentLocationsCriteria( int userId, int locationGroupId, String locationName, String locationDescription, long tagNum,
                                                                     Class<T> clazz ) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery( clazz );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        Join<LocationFpo, LocationGroupFpo> locationGroup = location.join( LocationFpo_.locationGroup, JoinType.INNER );
        // This inner join keeps only groups that have a user link row, and the userId predicate
        // below narrows those links to the caller.
        ListJoin<LocationGroupFpo, UserToLgFpo> userToLocationGroup = locationGroup.join( LocationGroupFpo_.userGroupList, JoinType.INNER );

        if( clazz == ConsignmentSearchImpl.class ) {
            criteriaQuery.multiselect( location.get( LocationFpo_.id ), location.get( LocationFpo_.name ), location.get( LocationFpo_.description ),
                    locationGroup.get( LocationGroupFpo_.name ) );
        } else {
            ( (CriteriaQuery<Long>) criteriaQuery ).select( getCriteriaBuilder().countDistinct( location ) );
        }

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add( getCriteriaBuilder().equal( userToLocationGroup.get( UserToLgFpo_.userId ), userId ) );
        predicateList.add( getCriteriaBuilder().equal( location.get( LocationFpo_.typeId ), LocationTypeConst.CONSIGNMENT.getId() ) );

        if( locationGroupId > 0 ) {
            predicateList.add( getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ) );
        }

        if( !Util.isEmpty( locationName ) ) {
            predicateList.add( criteriaUtil.likeIgnoreCase( location.get( LocationFpo_.name ), locationName, MatchModeType.ANYWHERE ) );
        }

        if( !Util.isEmpty( locationDescription ) ) {
            predicateList.add( criteriaUtil.likeIgnoreCase( location.get( LocationFpo_.description ), locationDescription, MatchModeType.ANYWHERE ) );
        }

        // The tag join is added only when a positive tag number is given. Although it is a LEFT
        // join, the equality on the tag number drops any location without a matching tag.
        if( tagNum > 0 ) {
            ListJoin<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.LEFT );
            predicateList.add( getCriteriaBuilder().equal( tag.get( TagFpo_.num ), tagNum ) );
        }

        criteriaQuery.where( predicateList.toArray( new Predicate[0] ) );
        return criteriaQuery;
    }

    /**
     * Lists pickable, active locations holding the given part, with one row per matching tag, for
     * choosing where to pick from. A tag qualifies when its quantity minus its committed quantity
     * is above zero, or when its id is in tagIdList. For example, a tag with qty 5 and
     * qtyCommitted 5 is left out unless its id is listed.
     */
    public List<LocationInfoTransformer> findLocationListForPickItems( int partId, Integer[] locationGroups, List<Long> tagIdList, int locationId ) {
        CriteriaQuery<LocationInfoTransformer> criteriaQuery = getCriteriaBuilder().createQuery( LocationInfoTransformer.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        Join<LocationFpo, LocationGroupFpo> locationGroup = location.join( LocationFpo_.locationGroup, JoinType.INNER );
        // The inner join yields one result row per tag, so a location holding the part on two tags
        // appears twice.
        Join<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.INNER );

        criteriaQuery.multiselect( location.get( LocationFpo_.id ), location.get( LocationFpo_.name ), location.get( LocationFpo_.sortOrder ),
                locationGroup.get( LocationGroupFpo_.id ), locationGroup.get( LocationGroupFpo_.name ), tag.get( TagFpo_.id ) );

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add( getCriteriaBuilder().equal( tag.get( TagFpo_.partId ), partId ) );
        predicateList.add( getCriteriaBuilder().isTrue( location.get( LocationFpo_.pickable ) ) );
        predicateList.add( getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );

        // With no tag ids, only the free quantity test is applied. A non-empty list is ORed in,
        // which keeps the listed tags selectable even when they are fully committed.
        if( Util.isEmpty( tagIdList ) ) {
            predicateList.add( getCriteriaBuilder().greaterThan(
                    getCriteriaBuilder().diff( criteriaUtil.get( tag, TagFpo_.qty ), criteriaUtil.get( tag, TagFpo_.qtyCommitted ) ),
                    getCriteriaBuilder().literal( 0 )
            ) );
        } else {
            predicateList.add( getCriteriaBuilder().or(
                    getCriteriaBuilder().greaterThan(
                            getCriteriaBuilder().diff( criteriaUtil.get( tag, TagFpo_.qty ), criteriaUtil.get( tag, TagFpo_.qtyCommitted ) ),
                            getCriteriaBuilder().literal( 0 )
                    ),
                    tag.get( TagFpo_.id ).in( tagIdList )
            ) );
        }

        if( locationId > 0 ) {
            predicateList.add( getCriteriaBuilder().equal( location.get( LocationFpo_.id ), locationId ) );
        }

        if( !Util.isEmpty( locationGroups ) ) {
            // The cast to Object[] passes the array as the varargs list, so each group id becomes
            // its own IN value. An empty or null array adds no group filter at all.
            predicateList.add( locationGroup.get( LocationGroupFpo_.id ).in( (Object[]) locationGroups ) );
        }

        criteriaQuery.where( predicateList.toArray( new Predicate[0] ) );

        // Orders by group name, then location name, then tag number, so a location's tags stay
        // together in a stable order.
        criteriaQuery.orderBy(
                getCriteriaBuilder().asc( locationGroup.get( LocationGroupFpo_.name ) ),
                getCriteriaBuilder().asc( location.get( LocationFpo_.name ) ),
                getCriteriaBuilder().asc( tag.get( TagFpo_.num ) )
        );

        return list( criteriaQuery );
    }

    /**
     * Returns the largest sortOrder found below (locationGroupId + 1) * MAX_LOCATIONS, or 0 when
     * no location is below that bound. For example, group 3 gives the bound 40000, so a stored
     * 30012 could come back. There is no lower bound, so values from lower-numbered groups also
     * count.
     */
    public int getNextSortOrder( int locationGroupId ) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery( Integer.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );
        criteriaQuery.select( getCriteriaBuilder().max( location.get( LocationFpo_.sortOrder ) ) );

        criteriaQuery.where( getCriteriaBuilder().lessThan(
                location.get( LocationFpo_.sortOrder ),
                ( locationGroupId + 1 ) * MAX_LOCATIONS
        ) );

        // max over no rows yields null rather than a number, which is why null is mapped to 0.
        Integer sortOrder = getSingleResult( criteriaQuery );
        return ( sortOrder == null ) ? 0 : sortOrder;
    }

    /**
     * Only active locations are returned, sorted by name ascending.
     */
    public List<LocationFpo> findLocationsByGroupOrdered( int locationGroupId ) {
        CriteriaQuery<LocationFpo> criteriaQuery = getCriteriaBuilder().createQuery( LocationFpo.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );
        criteriaQuery.where( getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ),
                getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );
        criteriaQuery.orderBy( getCriteriaBuilder().asc( location.get( LocationFpo_.name ) ) );
        return list( criteriaQuery );
    }

    /**
     * Returns one row per location-type tag of each location. An active value above zero keeps
     * only active locations, and any other value includes both. A locationGroupId of zero or below
     * means every group.
     */
    public List<LocationRowDataTransformer> getLocationRowData( int locationGroupId, int active ) {
        CriteriaQuery<LocationRowDataTransformer> criteriaQuery = getCriteriaBuilder().createQuery( LocationRowDataTransformer.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        ListJoin<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.INNER );
        Join<LocationFpo, LocationGroupFpo> locationGroup = location.join( LocationFpo_.locationGroup, JoinType.INNER );

        criteriaQuery.multiselect( location.get( LocationFpo_.id ), location.get( LocationFpo_.name ), locationGroup.get( LocationGroupFpo_.id ),
                locationGroup.get( LocationGroupFpo_.name ), tag.get( TagFpo_.id ) );

        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add( getCriteriaBuilder().equal( tag.get( TagFpo_.typeId ), TagTypeConst.LOCATION.getId() ) );

        if( active > 0 ) {
            predicateList.add( getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );
        }

        if( locationGroupId > 0 ) {
            predicateList.add( getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ) );
        }

        criteriaQuery.where( predicateList.toArray( new Predicate[0] ) );
        return list( criteriaQuery );
    }

    /**
     * Loads one location with its group and tag into a LocationSearch. Returns null when the
     * location does not exist or has no location-type tag, since both joins are inner.
     */
    public LocationSearch getLocationSearch( int id ) {
        CriteriaQuery<LocationTagTransformer> criteriaQuery = getCriteriaBuilder().createQuery( LocationTagTransformer.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        Join<LocationFpo, LocationGroupFpo> locationGroup = location.join( LocationFpo_.locationGroup, JoinType.INNER );
        ListJoin<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.INNER );

        criteriaQuery.multiselect( location.get( LocationFpo_.id ), location.get( LocationFpo_.name ), locationGroup.get( LocationGroupFpo_.name ),
                tag.get( TagFpo_.num ), tag.get( TagFpo_.id ), location.get( LocationFpo_.description ), location.get( LocationFpo_.activeFlag ),
                location.get( LocationFpo_.typeId ), locationGroup.get( LocationGroupFpo_.id ), location.get( LocationFpo_.receivable ),
                location.get( LocationFpo_.sortOrder ) );

        criteriaQuery.where( getCriteriaBuilder().equal( location.get( LocationFpo_.id ), id ),
                getCriteriaBuilder().equal( tag.get( TagFpo_.typeId ), TagTypeConst.LOCATION.getId() ) );

        // If a location carries more than one location-type tag, only the first row returned is
        // used.
        LocationTagTransformer result = getFirstResult( criteriaQuery );
        if( result == null )
            return null;

        LocationSearch locationSearch = new LocationSearchImpl();
        locationSearch.setId( result.getLocationId() );
        locationSearch.setName( result.getLocationName() );
        locationSearch.setLocationGroupId( result.getLocationGroupId() );
        locationSearch.setGroup( result.getLocationGroupName() );
        locationSearch.setTagID( result.getTagId() );
        locationSearch.setTagNum( result.getTagNum() );
        locationSearch.setDescription( result.getLocationDescription() );
        locationSearch.setActive( result.isActive() );
        locationSearch.setTypeID( result.getLocationTypeId() );
        locationSearch.setReceivable( result.isReceivable() );
        locationSearch.setSortOrder( result.getSortOrder() );
        return locationSearch;
    }

    /**
     * Builds the location search query for both the list and the count. Long.class selects a
     * distinct location count with no ordering, and any other class gets the seven display columns
     * sorted by name. Only rows joined to a location-type tag qualify, so the tag number filter
     * and the projected tag number both refer to that tag.
     */
    private <T> CriteriaQuery<T> getLocationSearchCriteria( int locationGroupId, String name, String description, String tagNum, Integer[] userLocGroups,
                                                            int activeFlagFilter, int userId, List<CustomField> customFieldList, Class<T> clazz ) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery( clazz );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );
        Join<LocationFpo, LocationGroupFpo> locationGroup = location.join( LocationFpo_.locationGroup, JoinType.INNER );
        ListJoin<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.INNER );


        if( clazz != Long.class ) {
            criteriaQuery.multiselect( location.get( LocationFpo_.id ), location.get( LocationFpo_.name ), location.get( LocationFpo_.description ),
                    tag.get( TagFpo_.num ), locationGroup.get( LocationGroupFpo_.name ), location.get( LocationFpo_.locationGroupId ),
                    location.get( LocationFpo_.sortOrder ) );

            criteriaQuery.orderBy( getCriteriaBuilder().asc( location.get( LocationFpo_.name ) ) );
        } else {
            ( (CriteriaQuery<Long>) criteriaQuery ).select( getCriteriaBuilder().countDistinct( location ) );
        }

        List<Predicate> predicateList = new ArrayList<>();

        predicateList.add( getCriteriaBuilder().equal( tag.get( TagFpo_.typeId ), TagTypeConst.LOCATION.getId() ) );

        if( !Util.isEmpty( name ) ) {
            predicateList.add( criteriaUtil.likeIgnoreCase( location.get( LocationFpo_.name ), name, MatchModeType.ANYWHERE ) );
        }
        if( !Util.isEmpty( description ) ) {
            predicateList.add(
                    criteriaUtil.likeIgnoreCase( location.get( LocationFpo_.description ), description, MatchModeType.ANYWHERE ) );
        }

        // tagNum must parse as a long, so a non-numeric value throws NumberFormatException while
        // the query is being built.
        if( !Util.isEmpty( tagNum ) ) {
            predicateList.add( getCriteriaBuilder().equal( tag.get( TagFpo_.num ), Long.parseLong( tagNum ) ) );
        }

        if( locationGroupId > 0 ) {
            predicateList.add( getCriteriaBuilder().equal( locationGroup.get( LocationGroupFpo_.id ), locationGroupId ) );
        }

        // Every userId other than 1 is limited to the groups in userLocGroups. Only userId 1 skips
        // this group restriction.
        if( userId != 1 ) {
            predicateList.add( locationGroup.get( LocationGroupFpo_.id ).in( (Object[]) userLocGroups ) );
        }

        // Values other than 1 and 2 add no condition, so both active and inactive locations are
        // returned.
        switch( activeFlagFilter ) {
            case 1: // active only
                predicateList.add( getCriteriaBuilder().isTrue( location.get( LocationFpo_.activeFlag ) ) );
                break;
            case 2: // inactive only
                predicateList.add( getCriteriaBuilder().isFalse( location.get( LocationFpo_.activeFlag ) ) );
                break;
        }

        // The static helper adds one predicate per supplied custom field to predicateList against
        // the location's customFields attribute. It has to run before the where clause is set
        // below.
        CustomFieldRepository.addCustomFieldFilters( criteriaUtil, location.get( LocationFpo_.customFields ), predicateList, customFieldList );

        criteriaQuery.where( predicateList.toArray( new Predicate[0] ) );

        return criteriaQuery;
    }

    /**
     * Returns one page of matches together with the total count. The total comes from a second
     * count query only when it cannot be known from the page itself.
     */
    public SearchResultsTransformer<LocationSearchTransformer> getLocationListSearch( int groupID, String name, String description,
                                                                                      String tagNum, Integer[] userLocGroups, int activeFlagFilter, int userId,
                                                                                      List<CustomField> customFieldList,
                                                                                      Integer start, Integer count ) {
        CriteriaQuery<LocationSearchTransformer> criteriaQuery = getLocationSearchCriteria( groupID, name, description, tagNum, userLocGroups, activeFlagFilter,
                userId, customFieldList, LocationSearchTransformer.class );

        List<LocationSearchTransformer> locationSearchList = list( criteriaQuery, start, count );

        int resultCount = locationSearchList.size();

        // When the page is not full and starts at zero or null, its size is the full total. For
        // example, count 50 returning 12 rows means 12 in all. A full page of 50, or any start
        // above zero, triggers the count query built with the same filters.
        if( ( count != null && resultCount == count ) || ( start != null && start > 0 ) ) {
            CriteriaQuery<Long> countCriteriaQuery = getLocationSearchCriteria( groupID, name, description, tagNum, userLocGroups, activeFlagFilter,
                    userId, customFieldList, Long.class );

            resultCount = getSingleResult( countCriteriaQuery ).intValue();
        }

        return new SearchResultsTransformer<>( resultCount, locationSearchList );
    }

    /**
     * Returns one row per location and location-type tag across every group. Locations without
     * such a tag are left out by the inner join.
     */
    public List<LocationTagTransformer> findAllLocationTags() {
        CriteriaQuery<LocationTagTransformer> criteriaQuery = getCriteriaBuilder().createQuery( LocationTagTransformer.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        Join<LocationFpo, LocationGroupFpo> locationGroup = location.join( LocationFpo_.locationGroup,
                JoinType.INNER );
        ListJoin<LocationFpo, TagFpo> tag = location.join( LocationFpo_.tagList, JoinType.INNER );

        criteriaQuery.multiselect( location.get( LocationFpo_.id ), location.get( LocationFpo_.name ),
                locationGroup.get( LocationGroupFpo_.name ), tag.get( TagFpo_.num ),
                tag.get( TagFpo_.id ), location.get( LocationFpo_.description ),
                location.get( LocationFpo_.activeFlag ), location.get( LocationFpo_.typeId ),
                locationGroup.get( LocationGroupFpo_.id ), location.get( LocationFpo_.receivable ),
                location.get( LocationFpo_.sortOrder ) );

        criteriaQuery.where( getCriteriaBuilder().equal( tag.get( TagFpo_.typeId ), TagTypeConst.LOCATION.getId() ) );

        return list( criteriaQuery );
    }

    /**
     * Returns true when the group has no locations at all. Otherwise it returns true only if
     * another active location of the same type exists in the group. For example, with locations 7
     * and 9 both active and of type 10, a check on 7 counts 9 and returns true. With location 7
     * alone, it returns false.
     */
    public boolean validateActiveFlagChange( int locationId, int locationTypeId, int locationGroupId ) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery( Integer.class );
        Root<LocationFpo> location = criteriaQuery.from( LocationFpo.class );

        // Selecting the constant 1 only tests whether the group has any location, without loading
        // any entity.
        criteriaQuery.select( getCriteriaBuilder().literal( 1 ) );

        criteriaQuery.where( getCriteriaBuilder().equal( location.get( LocationFpo_.locationGroupId ), locationGroupId ) );

        if( getFirstResult( criteriaQuery ) == null )
            return true;
        CriteriaQuery<Long> countQuery = getCriteriaBuilder().createQuery( Long.class );
        Root<LocationFpo> countLocation = countQuery.from( LocationFpo.class );

        countQuery.select( getCriteriaBuilder().count( countLocation ) );

        countQuery.where(
                getCriteriaBuilder().equal( countLocation.get( LocationFpo_.locationGroupId ), locationGroupId ),
                getCriteriaBuilder().notEqual( countLocation.get( LocationFpo_.id ), locationId ),
                getCriteriaBuilder().equal( countLocation.get( LocationFpo_.typeId ), locationTypeId ),
                getCriteriaBuilder().isTrue( countLocation.get( LocationFpo_.activeFlag ) )
        );

        // count on no matching rows gives 0, so this is false exactly when no other active
        // location of the type remains in the group.
        return getSingleResult( countQuery ) != 0;
    }
}
