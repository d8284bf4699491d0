/*
 * Maps a row of the Uom table: a name, a short code, a description, a type number and two flags.
 * It also holds the set of conversion rows whose toUomId names this unit. That set is a read-only
 * lazy view, so new conversions are made by saving UomConversionFpo rows with the right toUomId,
 * not by adding to the set.
 */
package com.dortevia.fbdata.misc;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.Set;

/**
 * A unit of measure.
 */
@Entity
@Table(name = "Uom")
public class UomFpo extends FBData<UomFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Column definitions cap the name at 30 characters and the code at 10.
     */
    @Column(length = 30)
    private String name;

    @Column(length = 10)
    private String code;

    private String description;

    /**
     * A plain int with no mapped association; a new unit reads 0 until it is set.
     */
    private int uomType;

    /** True when quantities in this unit are whole numbers. */
    private boolean integral;

    private boolean activeFlag;

    /** The conversions into this unit. */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "toUomId", insertable = false, updatable = false)
    private Set<UomConversionFpo> toUomConversionList;

    /**
     * JPA creates units through this no-argument constructor when it reads rows.
     */
    public UomFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUomType() {
        return uomType;
    }

    public void setUomType(int uomType) {
        this.uomType = uomType;
    }

    /**
     * Following the boolean bean convention, this getter exposes a property named integral.
     */
    public boolean isIntegral() {
        return integral;
    }

    public void setIntegral(boolean integral) {
        this.integral = integral;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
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
