package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.misc.UomConversionFpo;
import com.dortevia.fbdata.misc.UomConversionFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Shares CodeObjectConst.UOM with UomRepository.
 */
@Repository
public class UomConversionRepository
    extends BaseRepository<UomConversionFpo> {

    // ****************************************
    // Setup Type Access Methods
    // ****************************************

    @Override
    protected Class<UomConversionFpo> getDataClass() {
        return UomConversionFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.UOM;
    }

    // ****************************************
    // Business Specific Accessors
    // ****************************************

    /**
     * Execute a query that attempts to retrieve a {@link UomConversionFpo} having the
     * {@link UomConversionFpo_#fromUomId} = given from Uom id parameter and
     * the {@link UomConversionFpo_#toUomId} = given to Uom id parameter.  Will return
     * either the persistent instance found, or will return null if no such entity exists.
     *
     * @param fromId
     *  The id of an existing Uom used for
     *  the {@link UomConversionFpo_#fromUomId} value to match.
     * @param toId
     *  The id of an existing Uom used for
     *  the {@link UomConversionFpo_#toUomId} value to match.
     *
     * @return
     *  The persistent instance found, or null if a match is not found.
     */
    public UomConversionFpo findConversion(int fromId, int toId) {
        // Direction matters: the conversion from A to B is a different row from B to A, so
        // swapping the arguments finds a different conversion or none.
        return findByAttribute(UomConversionFpo_.fromUomId, fromId, UomConversionFpo_.toUomId, toId);
    }

    /**
     * Execute a query that attempts to retrieve all the {@link UomConversionFpo}s having the
     * {@link UomConversionFpo_#fromUomId} = given id.  Will return
     * either a list that contains the UOM conversion instances found, or will
     * return an empty list.
     *
     * @param id
     *  The id of an existing Uom to match
     *  against {@link UomConversionFpo_#fromUomId}.
     *
     * @return
     *  The list of {@link UomConversionFpo}s found, or an empty list if none exist.
     */
    public List<UomConversionFpo> findAllByFromUOMId(int id) {
        return findAllByAttribute(UomConversionFpo_.fromUomId, id);
    }

    /**
     * Execute a query that attempts to retrieve all the {@link UomConversionFpo}s having the
     * {@link UomConversionFpo_#toUomId} = given id.  Will return
     * either a list that contains the UOM conversion instances found, or will
     * return an empty list.
     *
     * @param id
     *  The id of an existing Uom to match
     *  against {@link UomConversionFpo_#toUomId}.
     *
     * @return
     *  The list of {@link UomConversionFpo}s found, or an empty list if none exist.
     */
    public List<UomConversionFpo> findAllByToUOMId(int id) {
        return findAllByAttribute(UomConversionFpo_.toUomId, id);
    }
}
