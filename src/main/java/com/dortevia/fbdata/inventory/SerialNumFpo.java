/*
 * Maps a SerialNum row holding one serial number string for a serial and one tracking type.
 * serialId is the writable link to SerialFpo's long id, while serial is a lazy, read-only view of
 * the same column. partTrackingId is a plain int with no mapped association.
 */
package com.dortevia.fbdata.inventory;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.ConstraintMode;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ForeignKey;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * One serial number of a serial, for one serial-type tracking.
 */
@Entity
@Table(name = "SerialNum")
public class SerialNumFpo extends FBData<SerialNumFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * A Long, to match SerialFpo's long id. Set this field, not serial, to move a number to
     * another serial; SerialFpo.serialNumList collects rows by this column.
     */
    private Long serialId;

    /**
     * NO_CONSTRAINT means a generated schema adds no foreign key for serialId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "serialId", insertable = false, updatable = false, foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private SerialFpo serial;

    private int partTrackingId;

    private String serialNum;

    public SerialNumFpo() {
    }

    public Long getSerialId() {
        return serialId;
    }

    public void setSerialId(Long serialId) {
        this.serialId = serialId;
    }

    public SerialFpo getSerial() {
        return serial;
    }

    public int getPartTrackingId() {
        return partTrackingId;
    }

    public void setPartTrackingId(int partTrackingId) {
        this.partTrackingId = partTrackingId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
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
