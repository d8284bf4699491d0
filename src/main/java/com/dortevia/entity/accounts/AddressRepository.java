/*
 * Reads and writes addresses for accounts and location groups. Most finders build a distinct
 * Criteria query on AddressFpo and run it with a shared entity graph that also loads state,
 * country, the address information list and the account. save normalizes ids before delegating,
 * and delete removes the address's contacts through ContactRepository first.
 * getDefaultForAccountId chains several typed lookups to pick one address per account.
 */
package com.dortevia.entity.accounts;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.accounts.AddressFpo;
import com.dortevia.fbdata.accounts.AddressFpo_;
import com.dortevia.fbdata.accounts.AddressInformationFpo;
import com.dortevia.sdk.constants.accounts.AddressTypeConst;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.EntityGraph;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AddressRepository extends BaseRepository<AddressFpo> {

    /**
     * Used only by delete, to clear the contact rows belonging to an address before the address
     * goes.
     */
    @Autowired
    private ContactRepository contactRepository;

    @Override
    protected Class<AddressFpo> getDataClass() {
        return AddressFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.ADDRESS;
    }

    @Override
    public AddressFpo save(AddressFpo fpo) {
        // Any non-positive id, such as 0 or -5, is set to -1 before saving, so a new address
        // reaches super.save with a single marker value.
        if (fpo.getId() < 1) {
            fpo.setId(-1);
        }
        // Applies the same normalization to each contact row, so new rows added to an existing
        // address also carry -1.
        for (AddressInformationFpo addressInformation : fpo.getAddressInformationList()) {
            if (addressInformation.getId() < 1) {
                addressInformation.setId(-1);
            }
        }
        // Only an address that already has a positive id gets linkAddressInformation called; a new
        // one, now holding -1, skips it.
        if (fpo.getId() > 0) {
            fpo.linkAddressInformation();
        }

        return super.save(fpo);

    }

    @Override
    public void delete(AddressFpo fpo) {
        // Contacts are deleted by address id before the address itself, so no contact row is left
        // holding the deleted address's id.
        contactRepository.deleteByAddressId(fpo.getId());
        super.delete(fpo);
    }

    //The following operations will join the related tables.
    @Override
    public AddressFpo findById(int id) {
        // Id 0 returns null without querying; negative ids still run the query.
        if (id == 0) {
            return null;
        }
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        // Distinct collapses the repeated address rows that fetching the address information
        // collection through the entity graph can produce.
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(address.get(AddressFpo_.id), id));
        return getSingleResult(criteriaQuery, getEntityGraph());
    }

    @Override
    public List<AddressFpo> findAll() {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        criteriaQuery.from(AddressFpo.class);
        //Add additional data (New entity graph)
        EntityGraph<AddressFpo> entityGraph = getEntityManager().createEntityGraph(AddressFpo.class);
        // Unlike getEntityGraph, this graph loads only state and country, and the query is neither
        // filtered nor distinct.
        entityGraph.addSubgraph(AddressFpo_.state);
        entityGraph.addSubgraph(AddressFpo_.country);
        return list(criteriaQuery, entityGraph);
    }

    public List<AddressFpo> findAllByAccountId(Integer accountId) {
        // A null id gives an empty list rather than a query; the location-group finder below
        // follows the same rule.
        if (accountId == null) {
            return new ArrayList<>();
        }
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(address.get(AddressFpo_.accountId), accountId));
        return list(criteriaQuery, getEntityGraph());
    }

    public List<AddressFpo> findAllByLocationGroupId(Integer locationGroupId) {
        if (locationGroupId == null) {
            return new ArrayList<>();
        }
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().equal(address.get(AddressFpo_.locationGroupId), locationGroupId));
        return list(criteriaQuery, getEntityGraph());
    }

    /**
     * Matches the account id exactly and the name through the case-insensitive like helper,
     * returning the first hit when several match.
     */
    public AddressFpo findByAccountIdAndName(Integer accountId, String name) {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(address.get(AddressFpo_.accountId), accountId),
                criteriaUtil.likeIgnoreCase(address.get(AddressFpo_.name), name)
        );
        return getFirstResult(criteriaQuery, getEntityGraph());
    }

    /**
     * type is dereferenced for its id, so a null type throws a NullPointerException instead of
     * matching anything.
     */
    public List<AddressFpo> findAllByAccountIdAndType(Integer accountId, AddressTypeConst type) {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(address.get(AddressFpo_.accountId), accountId),
                getCriteriaBuilder().equal(address.get(AddressFpo_.typeID), type.getId()));
        return list(criteriaQuery, getEntityGraph());
    }

    public List<AddressFpo> findByAccountIdAndLocationGroupId(Integer accountId, Integer locationGroupId) {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);

        criteriaQuery.where(
                getCriteriaBuilder().equal(address.get(AddressFpo_.accountId), accountId),
                getCriteriaBuilder().equal(address.get(AddressFpo_.locationGroupId), locationGroupId));
        return list(criteriaQuery, getEntityGraph());
    }

    /**
     * Keeps every address that has a location group set, whatever its account.
     */
    public List<AddressFpo> findAllWithLocationGroups() {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(getCriteriaBuilder().isNotNull(address.get(AddressFpo_.locationGroupId)));
        return list(criteriaQuery, getEntityGraph());
    }

    public List<AddressFpo> findAllByTypeAndAccountId(int accountId, int typeId) {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(address.get(AddressFpo_.accountId), accountId),
                getCriteriaBuilder().equal(address.get(AddressFpo_.typeID), typeId));
        // Sorting the default flag in descending order puts flagged rows ahead of the rest, which
        // the callers below rely on when they inspect the first element.
        criteriaQuery.orderBy(getCriteriaBuilder().desc(address.get(AddressFpo_.defaultFlag)));
        return list(criteriaQuery, getEntityGraph());
    }

    public AddressFpo getDefaultForAccountId(int accountId) {
        AddressFpo defaultAddress = null;
        // Tries the types in a fixed order: main office, billing, shipping, remit and home. It
        // takes the first row of the first type that has any address, so a default main office
        // address beats every other type.
        Iterator it = findAllByTypeAndAccountId(accountId, AddressTypeConst.MAIN_OFFICE.getId()).iterator();
        if (it.hasNext()) {
            defaultAddress = (AddressFpo) it.next();
        }
        if (defaultAddress == null) {
            it = findAllByTypeAndAccountId(accountId, AddressTypeConst.BILLING.getId()).iterator();
            if (it.hasNext()) {
                defaultAddress = (AddressFpo) it.next();
            }
        }
        if (defaultAddress == null) {
            it = findAllByTypeAndAccountId(accountId, AddressTypeConst.SHIPPING.getId()).iterator();
            if (it.hasNext()) {
                defaultAddress = (AddressFpo) it.next();
            }
        }
        if (defaultAddress == null) {
            it = findAllByTypeAndAccountId(accountId, AddressTypeConst.REMIT.getId()).iterator();
            if (it.hasNext()) {
                defaultAddress = (AddressFpo) it.next();
            }
        }
        if (defaultAddress == null) {
            it = findAllByTypeAndAccountId(accountId, AddressTypeConst.HOME.getId()).iterator();
            if (it.hasNext()) {
                defaultAddress = (AddressFpo) it.next();
            }
        }
        if (defaultAddress == null) {
            // If none of those types has an address, any address of the account is taken, with no
            // ordering applied.
            it = findAllByAccountId(accountId).iterator();
            if (it.hasNext()) {
                defaultAddress = (AddressFpo) it.next();
            }
        }
        if (defaultAddress == null) {
            // Never returns null: an account with no addresses gets a fresh empty AddressFpo,
            // which is not saved here.
            defaultAddress = new AddressFpo();
        }
        return defaultAddress;
    }

    public AddressFpo findDefaultByTypeAndAccountId(int accountId, int typeId) {
        List<AddressFpo> addressList = findAllByTypeAndAccountId(accountId, typeId);
        // An empty list gives null. If the first row, which sorts defaults first, has the flag, it
        // is returned. Otherwise no row is flagged and the last row is returned; for example, rows
        // A, B, C with none flagged give C.
        if (Util.isEmpty(addressList)) {
            return null;
        } else if (addressList.getFirst().isDefaultFlag()) {
            return addressList.getFirst();
        } else {
            return addressList.getLast();
        }
    }

    public AddressFpo findMainDefaultAddressByAccount(int companyId) {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(address.get(AddressFpo_.accountId), companyId),
                getCriteriaBuilder().equal(address.get(AddressFpo_.typeID), AddressTypeConst.MAIN_OFFICE.getId()));
        // Uses the same default-first ordering as findAllByTypeAndAccountId, fixed to the main
        // office type, and takes only the first row.
        criteriaQuery.orderBy(getCriteriaBuilder().desc(address.get(AddressFpo_.defaultFlag)));
        return getFirstResult(criteriaQuery, getEntityGraph());
    }

    public AddressFpo findFirstDefaultAddressByLocationGroupAndAddressTypeId(int addressTypeId, int locationGroupId, int companyId) {
        CriteriaQuery<AddressFpo> criteriaQuery = getCriteriaBuilder().createQuery(AddressFpo.class);
        Root<AddressFpo> address = criteriaQuery.from(AddressFpo.class);
        criteriaQuery.distinct(true);
        criteriaQuery.where(
                getCriteriaBuilder().equal(address.get(AddressFpo_.accountId), companyId),
                address.get(AddressFpo_.typeID).in(addressTypeId, AddressTypeConst.MAIN_OFFICE.getId()),
                getCriteriaBuilder().equal(address.get(AddressFpo_.locationGroupId), locationGroupId));

        // Sorting the type id in ascending order makes whichever of the two type ids is lower win
        // before the default flag is compared. The requested type is therefore preferred only when
        // its id is below main office's.
        criteriaQuery.orderBy(getCriteriaBuilder().asc(address.get(AddressFpo_.typeID)), getCriteriaBuilder().desc(address.get(AddressFpo_.defaultFlag)));
        return getFirstResult(criteriaQuery, getEntityGraph());
    }

    /**
     * Builds a new graph on each call, adding state, country, the address information list and the
     * account, so the finders return addresses with these already loaded.
     */
    private EntityGraph<AddressFpo> getEntityGraph() {
        //Add additional data (New entity graph)
        EntityGraph<AddressFpo> entityGraph = getEntityManager().createEntityGraph(AddressFpo.class);
        entityGraph.addSubgraph(AddressFpo_.state);
        entityGraph.addSubgraph(AddressFpo_.country);
        entityGraph.addSubgraph(AddressFpo_.addressInformationList);
        entityGraph.addSubgraph(AddressFpo_.accountFPO);
        return entityGraph;
    }
}
