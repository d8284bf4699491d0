/*
 * Spring repository for carton type entities that answers its lookups through the attribute
 * helpers inherited from BaseRepository.
 */
package com.dortevia.entity.shipping;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.shipping.CartonTypeFpo;
import com.dortevia.fbdata.shipping.CartonTypeFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class CartonTypeRepository extends BaseRepository<CartonTypeFpo> {

    @Override
    protected Class<CartonTypeFpo> getDataClass() {
        return CartonTypeFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.CARTON_TYPE;
    }

    /**
     * Looks up the carton type whose defaultFlag is true.
     */
    public CartonTypeFpo findDefaultType() {
        return findByAttribute(CartonTypeFpo_.defaultFlag, true);
    }

    /**
     * Unlike the carrier name lookup, this has no null check or case-insensitive pattern; the name
     * goes straight to findByAttribute.
     */
    public CartonTypeFpo findByName(String name) {
        return findByAttribute(CartonTypeFpo_.name, name);
    }
}
