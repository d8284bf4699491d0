/*
 * Maps one PostXoItem row to a JPA entity that joins a transfer order posting to one posted
 * record. postXOId is the writable key and postXO a lazy, read-only view of the same column.
 * recordId carries no association at all.
 */
package com.dortevia.fbdata.accounting;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * A line of a transfer order posting; recordId is the transfer order item (or receipt item)
 * it posts.
 */
@Entity
@Table(name = "PostXoItem")
public class PostXoItemFpo extends FBData<PostXoItemFpo> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    private int postXOId;

    /**
     * Changes to postXO are never written; set postXOId to move the line to another posting.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "postXOId", insertable = false, updatable = false)
    private PostXoFpo postXO;

    /**
     * Plain int with no mapped type, so it reads 0 until set and is resolved by separate lookup.
     */
    private int recordId;

    public int getPostXOId() {
        return postXOId;
    }

    public void setPostXOId(int postXOId) {
        this.postXOId = postXOId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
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
