package com.dortevia.fbdata.views;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.math.BigDecimal;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Read-only rows of the database view QtyOnHandView (src/main/resources/views.sql): the quantity
 * on hand of a part in one location, summed from its tags.
 */
@Entity
@Immutable
@Subselect("SELECT * FROM QtyOnHandView")
public class QtyOnHandViewFpo extends FBData<QtyOnHandViewFpo> {

    @Id
    private int id = -1;

    private int partId;

    private int locationId;

    /**
     * Summing qty over rows with the same locationGroupId gives the group's total: 5 and 2 in two
     * of its locations make 7.
     */
    private int locationGroupId;

    /** Sum of the qty of the part's child and virtual tags in the location. */
    @Column(precision = 28, scale = 9)
    private BigDecimal qty;

    public QtyOnHandViewFpo() {
    }

    public int getPartId() {
        return partId;
    }

    public int getLocationId() {
        return locationId;
    }

    public int getLocationGroupId() {
        return locationGroupId;
    }

    public BigDecimal getQty() {
        return qty;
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
