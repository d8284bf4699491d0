/*
 * Handles contact rows, the address information entries attached to addresses. Simple lookups and
 * the bulk delete go through the inherited attribute helpers, while the other queries build
 * Criteria queries. findDefaultByType picks one row from the ordered list that
 * findAllByAccountAndType returns. AddressRepository calls deleteByAddressId before deleting an
 * address.
 */
package com.dortevia.entity.accounts;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressFpo_;
import com.dortevia.fbdata.accounts.AddressInformationFpo;
import com.dortevia.fbdata.accounts.AddressInformationFpo_;
import com.dortevia.sdk.constants.accounts.AddressInformationTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ContactRepository extends BaseRepository<AddressInformationFpo> {
    @Override
    protected Class<AddressInformationFpo> getDataClass() {
        return AddressInformationFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ADDRESS_INFORMATION;
    }

    /**
     * Returns all contact rows of the address, whether default or not.
     */
    public List<AddressInformationFpo> findAllByAddressId(int addressId) {
        return findAllByAttribute(AddressInformationFpo_.addressId, addressId);
    }

    public List<AddressInformationFpo> findAllByAddressIdAndDefault(int addressId) {
        // Keeps only the address's rows whose default flag is true.
        return findAllByAttribute(AddressInformationFpo_.addressId, addressId, AddressInformationFpo_.defaultFlag, true);
    }

    public AddressInformationFpo findByAccountTypeName(int accountId, int typeId, String contactName) {
        CriteriaQuery<AddressInformationFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressInformationFpo.class);
        Root<AddressInformationFpo> addressInformation = criteriaQuery.from(AddressInformationFpo.class);
        List<Predicate> predicateList = new ArrayList<>();
        predicateList.add(getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.accountId), accountId));
        predicateList.add(getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.typeId), typeId));
        // An empty name leaves out the name filter, so any row of that account and type can come
        // back.
        if (!Util.isEmpty(contactName)) {
            // The name is passed through Util.trimString with 30 before use. It is matched with
            // like and no wildcards are added, so it matches exactly unless the name itself
            // contains them.
            String contactNameSearch = Util.trimString(contactName, 30);
            predicateList.add(getCriteriaBuilder().like(addressInformation.get(AddressInformationFpo_.name), contactNameSearch));
        }
        criteriaQuery.where(predicateList.toArray(new Predicate[]{}));
        // Only the first matching row is returned, even when several share the account, type and
        // name.
        return getFirstResult(criteriaQuery);
    }

    public List<AddressInformationFpo> findAllByAccountAndType(int accountId, AddressInformationTypeConst type) {
        CriteriaQuery<AddressInformationFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressInformationFpo.class);
        Root<AddressInformationFpo> addressInformation = criteriaQuery.from(AddressInformationFpo.class);
        // The inner join to the address supplies the sort keys below, and it drops contact rows
        // that have no address.
        Join<AddressInformationFpo, AddressFpo> address = addressInformation.join(AddressInformationFpo_.address, JoinType.INNER);
        criteriaQuery.where(
                getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.accountId), accountId),
                getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.typeId), type.getId()));

        //sort by type, then address default, then address info default
        criteriaQuery.orderBy(
                getCriteriaBuilder().desc(address.get(AddressFpo_.typeID)),
                getCriteriaBuilder().desc(address.get(AddressFpo_.defaultFlag)),
                getCriteriaBuilder().desc(addressInformation.get(AddressInformationFpo_.defaultFlag))
        );
        return list(criteriaQuery);
    }

    public AddressInformationFpo findDefaultByType(int accountId, AddressInformationTypeConst type) {
        AddressInformationFpo addressInformation = null;
        List<AddressInformationFpo> addresses = findAllByAccountAndType(accountId, type);
        // Keeps the last row seen and stops at the first default one. Rows A, B (flagged), C give
        // B; rows A, C with none flagged give C; an empty list gives null.
        for (AddressInformationFpo address : addresses) {
            addressInformation = address;
            if (addressInformation.isDefaultFlag()) {
                break;
            }
        }
        return addressInformation;
    }

    public List<AddressInformationFpo> compareAgainstCompanyAddress(int typeId, String name, String data) {
        CriteriaQuery<AddressInformationFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressInformationFpo.class);
        Root<AddressInformationFpo> addressInformation = criteriaQuery.from(AddressInformationFpo.class);
        // Always compares against contact rows of address id 1, matching name and data with like,
        // so any wildcards in the arguments widen the match.
        criteriaQuery.where(
                getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.addressId), getCriteriaBuilder().literal(1)),
                getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.typeId), typeId),
                getCriteriaBuilder().like(addressInformation.get(AddressInformationFpo_.name), name),
                getCriteriaBuilder().like(addressInformation.get(AddressInformationFpo_.data), data)
        );
        return list(criteriaQuery);
    }

    public List<AddressInformationFpo> compareAgainstCompanyAddress(int typeId, String name, int addressId) {
        CriteriaQuery<AddressInformationFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressInformationFpo.class);
        Root<AddressInformationFpo> addressInformation = criteriaQuery.from(AddressInformationFpo.class);
        // This overload takes the address id from the caller and compares the name exactly rather
        // than with like.
        criteriaQuery.where(
                getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.addressId), addressId),
                getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.typeId), typeId),
                getCriteriaBuilder().equal(addressInformation.get(AddressInformationFpo_.name), name)
        );
        return list(criteriaQuery);
    }

    public void deleteByAddressId(int addressId) {
        // Removes every contact of the address in one call; AddressRepository.delete runs it
        // before removing the address row.
        deleteByAttribute(AddressInformationFpo_.addressId, addressId);
    }
}
