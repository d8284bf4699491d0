/*
 * Maps one BiReport row to a JPA entity naming a report, its description and the script it runs.
 * The script is stored through biScriptId, with biScript a lazy, read-only association on the same
 * column. The access rows form a lazy set keyed by biReportId in BiReportAccessFpo. The
 * three-argument constructor fills only id, name and description, leaving widget false and
 * biScriptId 0.
 */
package com.dortevia.fbdata.bi;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.Set;

/**
 * A BI report (or dashboard widget) that runs a BI script.
 */
@Entity
@Table(name = "BiReport")
public class BiReportFpo extends FBData<BiReportFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * Length 64 sizes the column for schema generation; nothing in this class shortens a longer
     * name.
     */
    @Column(length = 64)
    private String name;

    /**
     * A TEXT column definition, so the description is not held to a VARCHAR length.
     */
    @Column(columnDefinition = "TEXT")
    private String description;

    /** True when the report is a dashboard gadget. */
    private boolean widget;

    private int biScriptId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "biScriptId", insertable = false, updatable = false)
    private BiScriptFpo biScript;

    /**
     * This class has no accessor for the set; access rows are written through
     * BiReportAccessFpo.biReportId.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "biReportId", insertable = false, updatable = false)
    private Set<BiReportAccessFpo> biReportAccessSet;

    public BiReportFpo() {
    }

    /**
     * The partial report of the report search: id, name and description only.
     */
    public BiReportFpo(Integer id, String name, String description) {
        // Goes through setId with an Integer, so a null id fails unboxing with a
        // NullPointerException.
        setId(id);
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isWidget() {
        return widget;
    }

    public void setWidget(boolean widget) {
        this.widget = widget;
    }

    public int getBiScriptId() {
        return biScriptId;
    }

    public void setBiScriptId(int biScriptId) {
        this.biScriptId = biScriptId;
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
