package com.dortevia.sdk.constants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Kind of record that a row of a shared table points at (custom fields, tracking info, inventory
 * log, object links, plugin info). The id is the table id stored in those rows; the table name is
 * the database table of the record.
 */
public enum RecordTypeConst {
    /**
     * Ids are stored in shared tables, so keep each unique and fixed, since getConst returns the
     * first match. Child records sit one above their parent, e.g. PO 80 and PO_ITEM 81.
     */
    BOM(10, "Bill of Materials", "Bom", true),
    BOM_ITEM(11, "BOM Item", "BomItem", true),
    BOM_INSTRUCTION_ITEM(12, "BOM Instruction Item", "BomInstructionItem", true),
    COMPANY(20, "Company", "Company", true),
    CUSTOMER(30, "Customer", "Customer", true),
    LOCATION(40, "Location", "Location", true),
    MO(50, "Manufacture Order", "ManufactureOrder", true),
    PART(60, "Part", "Part", true),
    PICK(70, "Pick", "Pick", true),
    PO(80, "Purchase Order", "PurchaseOrder", true),
    PO_ITEM(81, "Purchase Order Item", "PurchaseOrderItem", true),
    PRODUCT(90, "Product", "Product", true),
    RMA(100, "RMA", "Rma", true),
    SHIP(110, "Shipment", "Ship", true),
    /**
     * SHIP_ITEM and WO_ITEM pass false here, so getCustomFieldModules leaves them out.
     */
    SHIP_ITEM(111, "Shipment Item", "ShipItem", false),
    SO(120, "Sales Order", "So", true),
    SO_ITEM(121, "Sales Order Item", "SalesOrderItem", true),
    SYS_USER(130, "User", "SysUser", true),
    VENDOR(140, "Vendor", "Vendor", true),
    WO(150, "Work Order", "WorkOrder", true),
    WO_INSTRUCTION(151, "Work Order Instruction", "WoInstruction", true),
    WO_ITEM(152, "Work Order Item", "WorkOrderItem", false),
    XO(160, "Transfer Order", "Xo", true);

    private final int id;
    private final String name;
    /**
     * This must equal the table's name in the database schema, since it names the table holding
     * these records.
     */
    private final String tableName;
    private final boolean customFieldModule;

    RecordTypeConst(int id, String name, String tableName, boolean customFieldModule) {
        this.id = id;
        this.name = name;
        this.tableName = tableName;
        this.customFieldModule = customFieldModule;
    }

    /**
     * The table id stored for this record type.
     */
    public int getId() {
        return id;
    }

    /**
     * The readable name of this record type.
     */
    public String getName() {
        return name;
    }

    /**
     * The database table that holds records of this type.
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * The record type with this table id, or null when no record type has it.
     */
    public static RecordTypeConst getConst(int id) {
        // Returns null for an unknown table id, so callers must check the result before using it.
        for (RecordTypeConst value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        return null;
    }

    /**
     * Every record type whose records carry custom fields, sorted by name.
     */
    public static List<RecordTypeConst> getCustomFieldModules() {
        List<RecordTypeConst> list = new ArrayList<>();
        for (RecordTypeConst value : values()) {
            if (value.customFieldModule) {
                list.add(value);
            }
        }
        // Sorts by readable name, not by id, and the comparison is case-sensitive. "BOM Item"
        // therefore comes before "Bill of Materials", since 'O' precedes 'i'. Each call builds a
        // new list.
        list.sort(Comparator.comparing(RecordTypeConst::getName));
        return list;
    }
}
