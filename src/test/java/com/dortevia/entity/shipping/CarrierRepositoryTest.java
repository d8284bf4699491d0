package com.dortevia.entity.shipping;

import static com.dortevia.TestSupport.bean;
import static com.dortevia.TestSupport.inTransaction;
import static com.dortevia.TestSupport.unique;
import static com.dortevia.entity.shipping.Rows.ids;
import static com.dortevia.entity.shipping.Rows.save;
import static com.dortevia.entity.shipping.Rows.sql;
import static com.dortevia.entity.shipping.Rows.with;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.fbdata.accounting.PostFpo;
import com.dortevia.fbdata.integration.ShipUpsCartonDetailsFpo;
import com.dortevia.fbdata.integration.ShipUpsDetailsFpo;
import com.dortevia.fbdata.shipping.CarrierFpo;
import com.dortevia.fbdata.shipping.CarrierServiceFpo;
import com.dortevia.fbdata.shipping.CartonTypeFpo;
import com.dortevia.fbdata.shipping.FobPointFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.transformers.SearchResultsTransformer;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Carriers and their services, carton types, FOB points and UPS details.
 */
class CarrierRepositoryTest {

    private final CarrierRepository carriers = bean(CarrierRepository.class);
    private final CarrierServiceRepository services = bean(CarrierServiceRepository.class);
    private final String u = unique("");

    private CarrierFpo carrier(String name, boolean active) {
        return save(with(new CarrierFpo(), "name", name + u, "activeFlag", active));
    }

    private CarrierServiceFpo service(CarrierFpo carrier, String name, String code) {
        return save(with(new CarrierServiceFpo(), "carrierId", carrier.getId(), "name", name + u, "code", code + u));
    }

    @Test
    void findsCarriersByNameStatusAndPageAndTheirDependencies() {
        CarrierFpo b = carrier("B", true);
        CarrierFpo a = carrier("A", false);
        CarrierFpo c = carrier("C", true);
        ShipRepository ships = bean(ShipRepository.class);
        save(with(new ShipFpo(), "carrierId", a.getId(), "carrierServiceId", service(a, "S", "s").getId()));
        save(with(new PostFpo(), "typeId", 20, "statusId", 10, "refItemId", b.getId()),
                with(new PostFpo(), "typeId", 20, "statusId", 10, "refItemId", b.getId()),
                with(new PostFpo(), "typeId", 20, "statusId", 20, "refItemId", c.getId()));

        assertEquals(a.getId(), carriers.findByName("a" + u).getId());
        assertNull(carriers.findByName(null));
        assertTrue(carriers.isNameUnique("D" + u));
        assertFalse(carriers.isNameUnique("B" + u));
        assertTrue(ids(carriers.findByStatus(null)).contains(a.getId()) && !ids(carriers.findByStatus(null)).contains(b.getId()));
        assertTrue(ids(carriers.findByStatus(true)).containsAll(List.of(b.getId(), c.getId())));
        List<Integer> all = ids(carriers.findAll());
        assertTrue(all.indexOf(a.getId()) < all.indexOf(b.getId()) && all.indexOf(b.getId()) < all.indexOf(c.getId()));

        // Active filter 1 is active only, 2 inactive only; a full or later page is recounted.
        SearchResultsTransformer<CarrierFpo> page = carriers.findCarrierList(u, 0, 0, 2);
        assertEquals(List.of(a.getId(), b.getId()), ids(page.getResults()));
        assertEquals(3, page.getResultCount());
        assertEquals(3, carriers.findCarrierList(u.toUpperCase(), 3, 2, 2).getResultCount());
        assertEquals(List.of(b.getId(), c.getId()), ids(carriers.findCarrierList(u, 1, 0, 10).getResults()));
        assertEquals(List.of(a.getId()), ids(carriers.findCarrierList(u, 2, 0, 10).getResults()));

        assertTrue(carriers.getExportCarrierList().contains(b.getId()));
        assertFalse(carriers.getExportCarrierList().contains(c.getId()));
        assertTrue(ships.checkCarriersDeleteDependenciesOnShip(a.getId()));
        assertFalse(ships.checkCarriersDeleteDependenciesOnShip(b.getId()));
        assertEquals(1, ships.checkCarrierServiceDeleteDependenciesOnShip(services.findByCarrier(a.getId()).get(0).getId()));
    }

    /** Names and codes are unique per carrier, ignoring case; a service may keep its own. */
    @Test
    void findsTheServicesOfACarrierAndChecksTheirNamesAndCodesAreUnique() {
        CarrierFpo carrier = carrier("Carrier", true);
        CarrierFpo other = carrier("Other", true);
        CarrierServiceFpo air = service(carrier, "Air", "A");
        CarrierServiceFpo ground = service(carrier, "Ground", "G");
        service(other, "Sea", "S");

        assertEquals(air.getId(), services.findByName(carrier.getId(), "air" + u).getId());
        assertNull(services.findByName(other.getId(), "Air" + u));
        assertEquals(ground.getId(), services.findByCode(carrier.getId(), "g" + u).getId());
        assertNull(services.findByCode(carrier.getId(), null));
        assertEquals(List.of(air.getId(), ground.getId()), ids(services.findByCarrier(carrier.getId())));
        List<Integer> all = ids(services.findAll());
        assertTrue(all.indexOf(air.getId()) < all.indexOf(ground.getId()));
        assertTrue(services.isNameUnique(carrier.getId(), air.getId(), "AIR" + u));
        assertFalse(services.isNameUnique(carrier.getId(), ground.getId(), "AIR" + u));
        assertTrue(services.isNameUnique(other.getId(), 0, "Air" + u));
        assertTrue(services.isCodeUnique(carrier.getId(), 0, "S" + u));
        assertFalse(services.isCodeUnique(carrier.getId(), 0, "a" + u));

        inTransaction(() -> services.deleteByCarrier(carrier.getId()));
        assertEquals(List.of(), services.findByCarrier(carrier.getId()));
        assertEquals(1, services.findByCarrier(other.getId()).size());
    }

    @Test
    void findsCartonTypesFobPointsAndTheUpsDetailsOfShipmentsAndCartons() {
        CartonTypeRepository cartonTypes = bean(CartonTypeRepository.class);
        ShipUpsDetailsRepository upsDetails = bean(ShipUpsDetailsRepository.class);
        ShipUpsCartonDetailsRepository upsCartonDetails = bean(ShipUpsCartonDetailsRepository.class);
        sql("UPDATE CartonType SET defaultFlag = 0");
        CartonTypeFpo box = save(with(new CartonTypeFpo(), "name", "Box" + u, "defaultFlag", true));
        save(with(new CartonTypeFpo(), "name", "Tube" + u));
        FobPointFpo origin = save(with(new FobPointFpo(), "name", "Origin" + u));
        int ship = save(new ShipFpo()).getId();
        ShipUpsDetailsFpo first = save(with(new ShipUpsDetailsFpo(), "shipId", ship), with(new ShipUpsDetailsFpo(), "shipId", ship));
        ShipUpsCartonDetailsFpo carton = save(with(new ShipUpsCartonDetailsFpo(), "shipCartonId", ship));

        assertEquals(box.getId(), cartonTypes.findDefaultType().getId());
        assertEquals("Tube" + u, cartonTypes.findByName("Tube" + u).getName());
        assertEquals(origin.getId(), bean(FobPointRepository.class).findByName("Origin" + u).getId());
        assertEquals(first.getId(), upsDetails.findByShipId(ship).getId());
        assertNull(upsDetails.findByShipId(0));
        assertEquals(carton.getId(), upsCartonDetails.findByCartonId(ship).getId());
        assertNull(upsCartonDetails.findByCartonId(0));
        inTransaction(() -> upsDetails.deleteByShipId(ship));
        assertNull(upsDetails.findByShipId(ship));
    }
}
