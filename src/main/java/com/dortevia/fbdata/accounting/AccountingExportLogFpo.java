package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * One row of the accounting export log. The repositories read no column of it beyond the id.
 */
@Entity
@Table(name = "AccountingExportLog")
public class AccountingExportLogFpo extends FBData<AccountingExportLogFpo> {

    /**
     * An id of -1 marks a row that is not saved yet; the database assigns the real id on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
