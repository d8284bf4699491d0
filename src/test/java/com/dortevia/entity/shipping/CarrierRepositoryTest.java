/*
 * Tests the shipping repositories for carriers, carrier services, carton types, FOB points and UPS
 * shipment details. Rows are built with the static helpers imported from Rows. Every name and code
 * carries the suffix u, so filtering by u narrows searches and lists to this test's rows.
 */
package com.dortevia.entity.shipping;

import static com.dortevia.TestSupport.*;
import static com.dortevia.entity.shipping.Rows.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.integration.*;
import com.dortevia.fbdata.shipping.*;

import java.util.*;

import org.junit.jupiter.api.Test;

/**
 * Carriers and their services, carton types, FOB points and UPS details.
 */
class CarrierRepositoryTest {

    private final CarrierRepository carriers = bean(CarrierRepository.class);
    private final CarrierServiceRepository services = bean(CarrierServiceRepository.class);
    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * suffix.
     */
    private final String u = unique("");

    /**
     * The stored name is name + u, and the returned value is the new carrier's id.
     */
    private int carrier(String name, boolean active) {
        return id(new CarrierFpo(), "name", name + u, "activeFlag", active);
    }

    /**
     * The service code is the name's first letter plus u, so "Air" gets the code "A" + u.
     */
    private int service(int carrier, String name) {
        return id(new CarrierServiceFpo(), "carrierId", carrier, "name", name + u, "code", name.charAt(0) + u);
    }

    /** Active filter 1 is active only, 2 inactive only; a full or later page is recounted. */
    @Test
    void findsCarriersAndWhatDependsOnThem() {
        // The carriers are created in the order B, A, C, so any listing that returns A first is
        // sorted by name, not by id.
        int b = carrier("B", true);
        int a = carrier("A", false);
        int c = carrier("C", true);
        int service = service(a, "S");
        row(new ShipFpo(), "carrierId", a, "carrierServiceId", service);
        save(with(new PostFpo(), "typeId", 20, "statusId", 10, "refItemId", b), with(new PostFpo(), "typeId", 20, "statusId", 10, "refItemId", b),
                with(new PostFpo(), "typeId", 20, "statusId", 20, "refItemId", c));
        ShipRepository ships = bean(ShipRepository.class);

        // The name lookup ignores case, and a null name finds nothing.
        assertEquals(a, carriers.findByName("a" + u).getId());
        assertNull(carriers.findByName(null));
        // "D" + u is free, and "b" + u clashes with B regardless of case.
        assertEquals(List.of(true, false), List.of(carriers.isNameUnique("D" + u), carriers.isNameUnique("b" + u)));
        // A null status means inactive.
        assertEquals(List.of(true, false, true), List.of(ids(carriers.findByStatus(null)).contains(a), ids(carriers.findByStatus(null)).contains(b),
                ids(carriers.findByStatus(true)).contains(b)));
        // Filter 0 returns all three carriers. The first page of two holds A and B, and the count
        // is still 3.
        var page = carriers.findCarrierList(u, 0, 0, 2);
        assertEquals(List.of(3, a, b), List.of(page.getResultCount(), page.getResults().get(0).getId(), page.getResults().get(1).getId()));
        // The upper-cased suffix still matches all three.
        assertEquals(3, carriers.findCarrierList(u.toUpperCase(), 3, 2, 2).getResultCount());
        assertEquals(List.of(b, c), ids(carriers.findCarrierList(u, 1, 0, 9).getResults()));
        assertEquals(List.of(a), ids(carriers.findCarrierList(u, 2, 0, 9).getResults()));
        // Carrier A has a ship and B has none, and one ship uses the service.
        assertEquals(List.of(true, false, true, false, 1), List.of(carriers.getExportCarrierList().contains(b),
                carriers.getExportCarrierList().contains(c), ships.checkCarriersDeleteDependenciesOnShip(a),
                ships.checkCarriersDeleteDependenciesOnShip(b), ships.checkCarrierServiceDeleteDependenciesOnShip(service)));
    }

    /** Names and codes are unique per carrier, ignoring case; a service may keep its own. */
    @Test
    void findsCarrierServicesAndChecksUniqueness() {
        int carrier = carrier("Carrier", true);
        int other = carrier("Other", true);
        int air = service(carrier, "Air");
        int ground = service(carrier, "Ground");
        service(other, "Sea");

        // Both lookups ignore case, and "g" + u is the Ground service's code.
        assertEquals(List.of(air, ground), List.of(services.findByName(carrier, "air" + u).getId(), services.findByCode(carrier, "g" + u).getId()));
        // Lookups are scoped to a carrier, so the other carrier has no Air service.
        assertNull(services.findByName(other, "Air" + u));
        assertEquals(List.of(air, ground), ids(services.findByCarrier(carrier)));
        assertEquals(List.of(air, ground), ids(services.findAll()).stream().filter(List.of(air, ground)::contains).toList());
        // The name check excludes the service's own id, so Air may keep its name. Ground may not
        // take Air's name, and another carrier may use it.
        assertEquals(List.of(true, false, true), List.of(services.isNameUnique(carrier, air, "AIR" + u),
                services.isNameUnique(carrier, ground, "AIR" + u), services.isNameUnique(other, 0, "Air" + u)));
        // "S" + u is only used under the other carrier, so it is free here, while "a" + u is Air's
        // code.
        assertEquals(List.of(true, false), List.of(services.isCodeUnique(carrier, 0, "S" + u), services.isCodeUnique(carrier, 0, "a" + u)));

        inTransaction(() -> services.deleteByCarrier(carrier));
        // Deleting by carrier leaves the other carrier's service in place.
        assertEquals(List.of(0, 1), List.of(services.findByCarrier(carrier).size(), services.findByCarrier(other).size()));
    }

    @Test
    void findsCartonTypesFobPointsAndUpsDetails() {
        CartonTypeRepository cartonTypes = bean(CartonTypeRepository.class);
        ShipUpsDetailsRepository upsDetails = bean(ShipUpsDetailsRepository.class);
        // This clears every carton type's default flag, so the Box type created next is the only
        // default and findDefaultType returns it.
        sql("UPDATE CartonType SET defaultFlag = 0");
        int box = id(new CartonTypeFpo(), "name", "Box" + u, "defaultFlag", true);
        int tube = id(new CartonTypeFpo(), "name", "Tube" + u);
        int origin = id(new FobPointFpo(), "name", "Fob" + u);
        int ship = id(new ShipFpo());
        // Two UPS detail rows point to the same ship, and the lookup is expected to return the one
        // whose id save returned.
        int first = save(with(new ShipUpsDetailsFpo(), "shipId", ship), with(new ShipUpsDetailsFpo(), "shipId", ship)).getId();
        // The carton row's shipCartonId is set to the ship's id, which is why findByCartonId is
        // called with ship.
        int carton = id(new ShipUpsCartonDetailsFpo(), "shipCartonId", ship);

        assertEquals(List.of(box, tube, origin), List.of(cartonTypes.findDefaultType().getId(), cartonTypes.findByName("Tube" + u).getId(),
                bean(FobPointRepository.class).findByName("Fob" + u).getId()));
        assertEquals(List.of(first, carton), List.of(upsDetails.findByShipId(ship).getId(),
                bean(ShipUpsCartonDetailsRepository.class).findByCartonId(ship).getId()));
        // Ship id 0 has no details, and after deleteByShipId the created ship has none either.
        assertNull(upsDetails.findByShipId(0));
        inTransaction(() -> upsDetails.deleteByShipId(ship));
        assertNull(upsDetails.findByShipId(ship));
    }
}
