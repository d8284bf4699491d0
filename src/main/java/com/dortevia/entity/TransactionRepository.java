/*
 * Repository bean with no mapped data class and an UNKNOWN code constant; its commit and rollback
 * calls are passed straight to the object returned by getSessionFactory.
 */
package com.dortevia.entity;

import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class TransactionRepository extends BaseRepository {
    @Override
    protected Class getDataClass() {
        return null;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {

        return CodeObjectConst.UNKNOWN;
    }

    public void commit() {
        getSessionFactory().commit();
    }

    public void rollback() {
        getSessionFactory().rollback();
    }
}
