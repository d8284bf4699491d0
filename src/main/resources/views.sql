-- Views read by the com.dortevia.fbdata.views.*ViewFpo entities (each entity selects * from its view).
-- Base tables are the entity tables: the class name without Fpo (SalesOrderFpo is So), columns are the field names.
-- Status and type ids are those of the com.dortevia.sdk.constants enums, named in the comments.
-- Quantities of order lines are converted to the UOM of the part through UomConversion (qty * multiply / factor)
-- where the UOM of the line differs from that of the part and a conversion exists.

-- Quantity on hand of a part in one location: the qty of its child and virtual tags.
-- The id is the smallest tag id of the group, unique since each tag is in one group.
CREATE VIEW QtyOnHandView AS
SELECT MIN(t.id) AS id,
       t.partId AS partId,
       t.locationId AS locationId,
       l.locationGroupId AS locationGroupId,
       SUM(t.qty) AS qty
FROM Tag t
JOIN Location l ON l.id = t.locationId
WHERE t.partId IS NOT NULL
  AND t.typeId IN (20, 30) -- TagTypeConst.CHILD, TagTypeConst.VIRTUAL
GROUP BY t.partId, t.locationId, l.locationGroupId;

-- Per part and location group: qty on hand, not available, allocated to and on order from open orders.
-- Each branch of the union gives the quantities of one source, the outer query sums them.
CREATE VIEW QtyInventoryView AS
SELECT ROW_NUMBER() OVER (ORDER BY q.partId, q.locationGroupId) AS id,
       q.partId AS partId,
       q.locationGroupId AS locationGroupId,
       CAST(SUM(q.qtyOnHand) AS DECIMAL(28, 9)) AS qtyOnHand,
       CAST(SUM(q.qtyNotAvailable) AS DECIMAL(28, 9)) AS qtyNotAvailable,
       CAST(SUM(q.qtyDropShip) AS DECIMAL(28, 9)) AS qtyDropShip,
       CAST(SUM(q.qtyAllocatedPo) AS DECIMAL(28, 9)) AS qtyAllocatedPo,
       CAST(SUM(q.qtyAllocatedSo) AS DECIMAL(28, 9)) AS qtyAllocatedSo,
       CAST(SUM(q.qtyAllocatedTo) AS DECIMAL(28, 9)) AS qtyAllocatedTo,
       CAST(SUM(q.qtyAllocatedMo) AS DECIMAL(28, 9)) AS qtyAllocatedMo,
       CAST(SUM(q.qtyOnOrderPo) AS DECIMAL(28, 9)) AS qtyOnOrderPo,
       CAST(SUM(q.qtyOnOrderSo) AS DECIMAL(28, 9)) AS qtyOnOrderSo,
       CAST(SUM(q.qtyOnOrderTo) AS DECIMAL(28, 9)) AS qtyOnOrderTo,
       CAST(SUM(q.qtyOnOrderMo) AS DECIMAL(28, 9)) AS qtyOnOrderMo
FROM (
    -- tags: on hand, and qty less committed qty in locations not counted as available, in-transit left out
    SELECT t.partId AS partId,
           l.locationGroupId AS locationGroupId,
           COALESCE(t.qty, 0) AS qtyOnHand,
           CASE WHEN l.countedAsAvailable = 0
                     AND l.typeId <> 20 -- LocationTypeConst.IN_TRANSIT
                THEN COALESCE(t.qty, 0) - COALESCE(t.qtyCommitted, 0) ELSE 0 END AS qtyNotAvailable,
           0 AS qtyDropShip, 0 AS qtyAllocatedPo, 0 AS qtyAllocatedSo, 0 AS qtyAllocatedTo, 0 AS qtyAllocatedMo,
           0 AS qtyOnOrderPo, 0 AS qtyOnOrderSo, 0 AS qtyOnOrderTo, 0 AS qtyOnOrderMo
    FROM Tag t
    JOIN Location l ON l.id = t.locationId
    WHERE t.partId IS NOT NULL
      AND t.typeId IN (20, 30) -- TagTypeConst.CHILD, TagTypeConst.VIRTUAL
    UNION ALL
    -- sales order items: sale lines are allocated, drop-ship lines drop ship, credit returns on order
    SELECT s.partId, s.locationGroupId, 0, 0,
           CASE WHEN s.typeId = 12 -- SOItemTypeConst.DROP_SHIP
                     AND s.statusId IN (10, 13, 20, 30, 40) -- SOItemStatusConst.ENTERED, BUILT, PICKING, PARTIAL, PICKED
                THEN s.qtyRemaining ELSE 0 END,
           0,
           CASE WHEN s.typeId IN (10, 11) THEN s.qtyRemaining ELSE 0 END, -- SOItemTypeConst.SALE, MISC_SALE
           0, 0, 0,
           CASE WHEN s.typeId = 20 THEN s.qtyRemaining ELSE 0 END, -- SOItemTypeConst.CREDIT_RETURN
           0, 0
    FROM (
        SELECT pr.partId AS partId,
               so.locationGroupId AS locationGroupId,
               i.typeId AS typeId,
               i.statusId AS statusId,
               GREATEST(COALESCE(i.qtyToFulfill, 0) - COALESCE(i.qtyFulfilled, 0), 0)
                   * CASE WHEN i.uomId IS NULL OR i.uomId = p.uomId THEN 1
                          ELSE COALESCE((SELECT uc.multiply / uc.factor FROM UomConversion uc
                                         WHERE uc.fromUomId = i.uomId AND uc.toUomId = p.uomId LIMIT 1), 1) END AS qtyRemaining
        FROM SalesOrderItem i
        JOIN So so ON so.id = i.soId
        JOIN Product pr ON pr.id = i.productId
        JOIN Part p ON p.id = pr.partId
        WHERE so.statusId IN (20, 30) -- SOStatusConst.ISSUED, IN_PROGRESS
          AND i.statusId IN (10, 11, 12, 13, 20, 30, 40) -- SOItemStatusConst.ENTERED, AWAITING_BUILD, BUILDING, BUILT, PICKING, PARTIAL, PICKED
          AND i.typeId IN (10, 11, 12, 20) -- SOItemTypeConst.SALE, MISC_SALE, DROP_SHIP, CREDIT_RETURN
    ) s
    UNION ALL
    -- purchase order items: purchases on order, outsourced lines allocate the part sent out
    SELECT po.partId, po.locationGroupId, 0, 0, 0,
           CASE WHEN po.typeId = 30 THEN po.qtyRemaining ELSE 0 END, -- POItemTypeConst.OUT_SOURCED
           0, 0, 0,
           CASE WHEN po.typeId IN (10, 20) THEN po.qtyRemaining ELSE 0 END, -- POItemTypeConst.PURCHASE, MISC_PURCHASE
           0, 0, 0
    FROM (
        SELECT i.partId AS partId,
               o.locationGroupId AS locationGroupId,
               i.typeId AS typeId,
               (i.qtyToFulfill - COALESCE(i.qtyFulfilled, 0))
                   * CASE WHEN i.uomId IS NULL OR i.uomId = p.uomId THEN 1
                          ELSE COALESCE((SELECT uc.multiply / uc.factor FROM UomConversion uc
                                         WHERE uc.fromUomId = i.uomId AND uc.toUomId = p.uomId LIMIT 1), 1) END AS qtyRemaining
        FROM PurchaseOrderItem i
        JOIN PurchaseOrder o ON o.id = i.poId
        JOIN Part p ON p.id = i.partId
        WHERE o.statusId IN (20, 30, 40, 50, 60) -- POStatusConst.ISSUED, PICKING, PARTIAL, PICKED, SHIPPED
          AND i.statusId IN (10, 20, 30, 40, 50) -- POItemStatusConst.ENTERED, PICKING, PARTIAL, PICKED, SHIPPED
          AND i.typeId IN (10, 20, 30) -- POItemTypeConst.PURCHASE, MISC_PURCHASE, OUT_SOURCED
          AND COALESCE(i.qtyFulfilled, 0) < i.qtyToFulfill
    ) po
    UNION ALL
    -- outsourced purchase order items: the outsourced part is on order
    SELECT i.outsourcedPartId, o.locationGroupId, 0, 0, 0, 0, 0, 0, 0,
           (i.qtyToFulfill - COALESCE(i.qtyFulfilled, 0))
               * CASE WHEN i.uomId IS NULL OR i.uomId = p.uomId THEN 1
                      ELSE COALESCE((SELECT uc.multiply / uc.factor FROM UomConversion uc
                                     WHERE uc.fromUomId = i.uomId AND uc.toUomId = p.uomId LIMIT 1), 1) END,
           0, 0, 0
    FROM PurchaseOrderItem i
    JOIN PurchaseOrder o ON o.id = i.poId
    JOIN Part p ON p.id = i.outsourcedPartId
    WHERE o.statusId IN (20, 30, 40, 50, 60) -- POStatusConst.ISSUED, PICKING, PARTIAL, PICKED, SHIPPED
      AND i.statusId IN (10, 20, 30, 40, 50) -- POItemStatusConst.ENTERED, PICKING, PARTIAL, PICKED, SHIPPED
      AND i.typeId = 30 -- POItemTypeConst.OUT_SOURCED
      AND COALESCE(i.qtyFulfilled, 0) < i.qtyToFulfill
    UNION ALL
    -- transfer order items, from side: send lines are allocated, receive lines on order
    SELECT x.partId, x.fromLGId, 0, 0, 0, 0, 0,
           CASE WHEN x.typeId = 10 THEN x.qtyRemaining ELSE 0 END, -- TOItemTypeConst.DATA_SEND
           0, 0, 0,
           CASE WHEN x.typeId = 20 THEN x.qtyRemaining ELSE 0 END, -- TOItemTypeConst.DATA_RECEIVE
           0
    FROM (
        SELECT i.partId AS partId,
               o.fromLGId AS fromLGId,
               o.shipToLGId AS shipToLGId,
               i.typeId AS typeId,
               GREATEST(COALESCE(i.qtyToFulfill, 0) - COALESCE(i.qtyFulfilled, 0), 0)
                   * CASE WHEN i.uomId = p.uomId THEN 1
                          ELSE COALESCE((SELECT uc.multiply / uc.factor FROM UomConversion uc
                                         WHERE uc.fromUomId = i.uomId AND uc.toUomId = p.uomId LIMIT 1), 1) END AS qtyRemaining
        FROM XoItem i
        JOIN Xo o ON o.id = i.xoId
        JOIN Part p ON p.id = i.partId
        WHERE o.statusId IN (20, 30, 40, 50, 60) -- TOStatusConst.ISSUED, PICKING, PARTIAL, PICKED, SHIPPED
          AND i.statusId IN (10, 20, 30, 40, 50) -- TOItemStatusConst.ENTERED, PICKING, PARTIAL, PICKED, SHIPPED
    ) x
    UNION ALL
    -- transfer order items, ship-to side: receive lines are allocated, send lines on order
    SELECT x.partId, x.shipToLGId, 0, 0, 0, 0, 0,
           CASE WHEN x.typeId = 20 THEN x.qtyRemaining ELSE 0 END, -- TOItemTypeConst.DATA_RECEIVE
           0, 0, 0,
           CASE WHEN x.typeId = 10 THEN x.qtyRemaining ELSE 0 END, -- TOItemTypeConst.DATA_SEND
           0
    FROM (
        SELECT i.partId AS partId,
               o.shipToLGId AS shipToLGId,
               i.typeId AS typeId,
               GREATEST(COALESCE(i.qtyToFulfill, 0) - COALESCE(i.qtyFulfilled, 0), 0)
                   * CASE WHEN i.uomId = p.uomId THEN 1
                          ELSE COALESCE((SELECT uc.multiply / uc.factor FROM UomConversion uc
                                         WHERE uc.fromUomId = i.uomId AND uc.toUomId = p.uomId LIMIT 1), 1) END AS qtyRemaining
        FROM XoItem i
        JOIN Xo o ON o.id = i.xoId
        JOIN Part p ON p.id = i.partId
        WHERE o.statusId IN (20, 30, 40, 50, 60) -- TOStatusConst.ISSUED, PICKING, PARTIAL, PICKED, SHIPPED
          AND i.statusId IN (10, 20, 30, 40, 50) -- TOItemStatusConst.ENTERED, PICKING, PARTIAL, PICKED, SHIPPED
    ) x
    UNION ALL
    -- work order items: raw goods are allocated, finished goods on order, at their target qty
    SELECT w.partId, w.locationGroupId, 0, 0, 0, 0, 0, 0,
           CASE WHEN w.typeId IN (20, 30) THEN w.qtyTarget ELSE 0 END, -- BOMItemTypeConst.RAW_GOOD, REPAIR
           0, 0, 0,
           CASE WHEN w.typeId IN (10, 31) THEN w.qtyTarget ELSE 0 END -- BOMItemTypeConst.FINISHED_GOOD, REPAIR_FG
    FROM (
        SELECT i.partId AS partId,
               o.locationGroupId AS locationGroupId,
               i.typeId AS typeId,
               COALESCE(i.qtyTarget, 0)
                   * CASE WHEN i.uomId IS NULL OR i.uomId = p.uomId THEN 1
                          ELSE COALESCE((SELECT uc.multiply / uc.factor FROM UomConversion uc
                                         WHERE uc.fromUomId = i.uomId AND uc.toUomId = p.uomId LIMIT 1), 1) END AS qtyTarget
        FROM WorkOrderItem i
        JOIN WorkOrder o ON o.id = i.woId
        JOIN Part p ON p.id = i.partId
        WHERE o.statusId IN (10, 20) -- WOStatusConst.ENTERED, STARTED
          AND o.locationGroupId IS NOT NULL
          AND i.typeId IN (10, 20, 30, 31) -- BOMItemTypeConst.FINISHED_GOOD, RAW_GOOD, REPAIR, REPAIR_FG
    ) w
) q
GROUP BY q.partId, q.locationGroupId;

-- One row per serial number: the serial, its tag and part, and whether the serial is committed.
CREATE VIEW TagSerialView AS
SELECT sn.id AS id,
       s.tagId AS tagId,
       t.partId AS partId,
       s.id AS serialId,
       sn.partTrackingId AS partTrackingId,
       sn.serialNum AS serialNum,
       s.committedFlag AS committedFlag
FROM SerialNum sn
JOIN Serial s ON s.id = sn.serialId
LEFT JOIN Tag t ON t.id = s.tagId;

-- One row per tracking value of a tag, as text (the form PartRepository compares with),
-- and one row per tag and serial-number tracking (info null, the serials are in TagSerialView).
-- Ids: the base row id times 5 plus the kind (0 text, 1 integer, 2 decimal, 3 date, 4 serial).
CREATE VIEW TagTrackingView AS
SELECT tt.id * 5 AS id, tt.tagId AS tagId, t.partId AS partId, tt.partTrackingId AS partTrackingId,
       pt.typeId AS typeId, tt.info AS info
FROM TrackingText tt
JOIN Tag t ON t.id = tt.tagId
JOIN PartTracking pt ON pt.id = tt.partTrackingId
UNION ALL
-- counts and check boxes (1 or 0)
SELECT ti.id * 5 + 1, ti.tagId, t.partId, ti.partTrackingId, pt.typeId, CONCAT('', ti.info)
FROM TrackingInteger ti
JOIN Tag t ON t.id = ti.tagId
JOIN PartTracking pt ON pt.id = ti.partTrackingId
UNION ALL
-- money and quantities in plain notation without trailing zeros, e.g. 2.5 or 3
SELECT td.id * 5 + 2, td.tagId, t.partId, td.partTrackingId, pt.typeId,
       TRIM(TRAILING '.' FROM TRIM(TRAILING '0' FROM CONCAT('', td.info)))
FROM TrackingDecimal td
JOIN Tag t ON t.id = td.tagId
JOIN PartTracking pt ON pt.id = td.partTrackingId
UNION ALL
-- dates as yyyy-mm-dd
SELECT tdt.id * 5 + 3, tdt.tagId, t.partId, tdt.partTrackingId, pt.typeId, DATE_FORMAT(tdt.info, '%Y-%m-%d')
FROM TrackingDate tdt
JOIN Tag t ON t.id = tdt.tagId
JOIN PartTracking pt ON pt.id = tdt.partTrackingId
UNION ALL
SELECT MIN(sn.id) * 5 + 4, s.tagId, t.partId, sn.partTrackingId, pt.typeId, NULL
FROM SerialNum sn
JOIN Serial s ON s.id = sn.serialId
JOIN Tag t ON t.id = s.tagId
JOIN PartTracking pt ON pt.id = sn.partTrackingId
GROUP BY s.tagId, t.partId, sn.partTrackingId, pt.typeId;

-- Open order lines of parts: PO, SO, TO items and work order items, with the status of their order.
-- Ids: the item id times 10 plus 1 (PO), 2 (SO), 3 (TO) or 4 (WO).
CREATE VIEW NextOrderView AS
SELECT i.id * 10 + 1 AS id,
       10 AS typeId, -- OrderTypeConst.PO
       o.id AS orderId, o.num AS orderNum, o.statusId AS orderStatusId,
       i.id AS itemId, i.typeId AS itemTypeId, i.statusId AS itemStatusId,
       i.partId AS partId, o.locationGroupId AS locationGroupId, i.uomId AS uomId,
       i.qtyToFulfill AS qtyToFulfill, COALESCE(i.qtyFulfilled, 0) AS qtyFulfilled,
       i.dateScheduledFulfillment AS dateScheduled
FROM PurchaseOrderItem i
JOIN PurchaseOrder o ON o.id = i.poId
WHERE i.partId IS NOT NULL
  AND o.statusId IN (20, 30, 40, 50, 60) -- POStatusConst.ISSUED, PICKING, PARTIAL, PICKED, SHIPPED
  AND i.statusId IN (10, 20, 30, 40, 50) -- POItemStatusConst.ENTERED, PICKING, PARTIAL, PICKED, SHIPPED
UNION ALL
SELECT i.id * 10 + 2,
       20, -- OrderTypeConst.SO
       o.id, o.num, o.statusId,
       i.id, i.typeId, i.statusId,
       pr.partId, o.locationGroupId, i.uomId,
       i.qtyToFulfill, COALESCE(i.qtyFulfilled, 0),
       i.dateScheduledFulfillment
FROM SalesOrderItem i
JOIN So o ON o.id = i.soId
JOIN Product pr ON pr.id = i.productId
WHERE pr.partId IS NOT NULL
  AND o.statusId IN (20, 30) -- SOStatusConst.ISSUED, IN_PROGRESS
  AND i.statusId IN (10, 11, 12, 13, 20, 30, 40) -- SOItemStatusConst.ENTERED, AWAITING_BUILD, BUILDING, BUILT, PICKING, PARTIAL, PICKED
UNION ALL
-- a transfer line is placed in the group it leaves: send lines the from group, receive lines the ship-to group
SELECT i.id * 10 + 3,
       30, -- OrderTypeConst.TO
       o.id, o.num, o.statusId,
       i.id, i.typeId, i.statusId,
       i.partId,
       CASE WHEN i.typeId = 20 THEN o.shipToLGId ELSE o.fromLGId END, -- TOItemTypeConst.DATA_RECEIVE
       i.uomId,
       i.qtyToFulfill, COALESCE(i.qtyFulfilled, 0),
       i.dateScheduledFulfillment
FROM XoItem i
JOIN Xo o ON o.id = i.xoId
WHERE i.partId IS NOT NULL
  AND o.statusId IN (20, 30, 40, 50, 60) -- TOStatusConst.ISSUED, PICKING, PARTIAL, PICKED, SHIPPED
  AND i.statusId IN (10, 20, 30, 40, 50) -- TOItemStatusConst.ENTERED, PICKING, PARTIAL, PICKED, SHIPPED
UNION ALL
-- work order items have no status: the status of the order stands for both
SELECT i.id * 10 + 4,
       40, -- OrderTypeConst.WO
       o.id, o.num, o.statusId,
       i.id, i.typeId, NULL,
       i.partId, o.locationGroupId, i.uomId,
       i.qtyTarget, COALESCE(i.qtyUsed, 0),
       o.dateScheduled
FROM WorkOrderItem i
JOIN WorkOrder o ON o.id = i.woId
WHERE i.partId IS NOT NULL
  -- WOStatusConst.ENTERED, STARTED
  AND o.statusId IN (10, 20);

-- Total paid per sales order: the sum of its POS transaction amounts. The id is the order id.
CREATE VIEW TotalPaidView AS
SELECT pt.soId AS id,
       pt.soId AS soId,
       SUM(pt.amount) AS amount
FROM PosTransaction pt
GROUP BY pt.soId;
