/*
 * Maps a row of the UomConversion table, holding a from-unit key, a to-unit key and the two
 * numbers used in the conversion formula.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.math.BigDecimal;

/**
 * Converts a quantity from one unit to another: qty * multiply / factor.
 */
@Entity
@Table(name = "UomConversion")
public class UomConversionFpo extends FBData<UomConversionFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Both unit keys are plain ints. UomFpo reads these rows back by matching toUomId against its
     * own id.
     */
    private int fromUomId;

    private int toUomId;

    /**
     * For example, with multiply 12 and factor 1, a quantity of 3 becomes 3 * 12 / 1 = 36, and
     * with multiply 1 and factor 12, 36 becomes 3. The formula needs a non-zero factor.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal multiply;

    @Column(precision = 28, scale = 9)
    private BigDecimal factor;

    public UomConversionFpo() {
    }

    public int getFromUomId() {
        return fromUomId;
    }

    public void setFromUomId(int fromUomId) {
        this.fromUomId = fromUomId;
    }

    public int getToUomId() {
        return toUomId;
    }

    public void setToUomId(int toUomId) {
        this.toUomId = toUomId;
    }

    public BigDecimal getMultiply() {
        return multiply;
    }

    public void setMultiply(BigDecimal multiply) {
        this.multiply = multiply;
    }

    public BigDecimal getFactor() {
        return factor;
    }

    public void setFactor(BigDecimal factor) {
        this.factor = factor;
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
