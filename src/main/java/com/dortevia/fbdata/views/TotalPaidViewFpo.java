package com.dortevia.fbdata.views;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.math.BigDecimal;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Read-only rows of the database view TotalPaidView (src/main/resources/views.sql): the total paid
 * on a sales order through its POS transactions; the row id is the order id.
 */
@Entity
@Immutable
@Subselect("SELECT * FROM TotalPaidView")
public class TotalPaidViewFpo extends FBData<TotalPaidViewFpo> {

    @Id
    private int id = -1;

    /**
     * The same order id as the row id, per the view.
     */
    private int soId;

    /** Sum of the POS transaction amounts of the sales order. */
    @Column(precision = 28, scale = 9)
    private BigDecimal amount;

    /**
     * The no-arg constructor is used by JPA to load view rows.
     */
    public TotalPaidViewFpo() {
    }

    public int getSoId() {
        return soId;
    }

    public BigDecimal getAmount() {
        return amount;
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
