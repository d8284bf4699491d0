/*
 * Maps one row of the DefaultLocation table, tying a part within a location group to a location.
 * Each link is stored twice: a plain int id that inserts and updates write, and a lazily loaded
 * association on the same column that is read-only. Callers therefore change a link only through
 * the id setters.
 */
package com.dortevia.fbdata.setup;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.part.PartFpo;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * The default location of a part in one location group.
 */
@Entity
@Table(name = "DefaultLocation")
public class DefaultLocationFpo extends FBData<DefaultLocationFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Primitive, so an unset part id is written as 0.
     */
    private int partId;

    /**
     * Marked insertable and updatable false, so saving the row never writes partId from this
     * object. The association only loads the part on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private PartFpo part;

    private int locationGroupId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationGroupId", insertable = false, updatable = false)
    private LocationGroupFpo locationGroup;

    private int locationId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "locationId", insertable = false, updatable = false)
    private LocationFpo location;

    public DefaultLocationFpo() {
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public void setLocationGroupId(int locationGroupId) {
        this.locationGroupId = locationGroupId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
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
