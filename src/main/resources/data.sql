-- The rows of the lists whose ids the sdk.constants enums fix. Searches join them, so they
-- are loaded with the schema. Each list names its enum.
-- OrderTypeConst
INSERT INTO OrderType (id, name) VALUES (10, 'PO'), (20, 'SO'), (30, 'TO'), (40, 'WO');
-- PostStatusConst
INSERT INTO PostStatus (id, name) VALUES (10, 'Entered'), (20, 'Posted');
-- ShipStatusConst
INSERT INTO ShipStatus (id, name) VALUES (10, 'Entered'), (20, 'Packed'), (30, 'Shipped');
-- PickStatusConst
INSERT INTO PickStatus (id, name) VALUES (10, 'Entered'), (20, 'Started'), (30, 'Committed'), (40, 'Finished');
-- PickTypeConst
INSERT INTO PickType (id, name) VALUES (10, 'Pick');
-- PriorityConst
INSERT INTO Priority (id, name) VALUES (10, 'Highest'), (20, 'High'), (30, 'Normal'), (40, 'Low'), (50, 'Lowest');
-- TOStatusConst
INSERT INTO XoStatus (id, name) VALUES (10, 'Entered'), (20, 'Issued'), (30, 'Picking'), (40, 'Partial'), (50, 'Picked'), (60, 'Shipped'), (70, 'Fulfilled'), (80, 'Closed Short'), (90, 'Void');
-- TOTypeConst
INSERT INTO XoType (id, name) VALUES (10, 'Ship'), (20, 'Move');
-- SOStatusConst
INSERT INTO SalesOrderStatus (id, name) VALUES (10, 'Estimate'), (20, 'Issued'), (30, 'In Progress'), (40, 'Fulfilled'), (50, 'Closed Short'), (60, 'Void'), (70, 'Expired');
-- POStatusConst
INSERT INTO PurchaseOrderStatus (id, name) VALUES (10, 'Bid Request'), (15, 'Pending Approval'), (20, 'Issued'), (30, 'Picking'), (40, 'Partial'), (50, 'Picked'), (60, 'Shipped'), (70, 'Fulfilled'), (80, 'Closed Short'), (90, 'Void');
-- POTypeConst
INSERT INTO PurchaseOrderType (id, name) VALUES (10, 'Standard');
-- RMAStatusConst
INSERT INTO RmaStatus (id, name) VALUES (10, 'Issued'), (20, 'In Progress'), (30, 'Closed'), (40, 'Expired');
-- MOStatusConst
INSERT INTO ManufactureOrderStatus (id, name) VALUES (10, 'Entered'), (20, 'Issued'), (30, 'Partial'), (40, 'Fulfilled');
-- Receipt statuses, which ReceiptRepository names by id: 10 entered, 20 reconciled, 30 received
INSERT INTO ReceiptStatus (id, name) VALUES (10, 'Entered'), (20, 'Reconciled'), (30, 'Received');
-- BomAutoCreateType (no enum): a BOM saved without a type is Never (10), BomFpo's default
INSERT INTO BomAutoCreateType (id, name) VALUES (10, 'Never');
