/*
 * Maps the Part table to an entity carrying a part's identity, flags, costs and account ids as
 * plain columns, plus lazy read-only relations to its unit of measure, its outsourced return part
 * and the child rows that reference it by partId. Each relation repeats a column marked
 * insertable=false, updatable=false, so changes go only through the id fields' setters. The child
 * collections (BOM items, default locations, costs, reorder rows, products, vendor parts, tags)
 * have no setters and are filled by JPA on a loaded part, so a part built with the constructor
 * returns null from them.
 */
package com.dortevia.fbdata.part;

import com.dortevia.fbdata.CustomFieldEntityInt;
import com.dortevia.fbdata.inventory.TagFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.misc.UomFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.setup.DefaultLocationFpo;
import com.dortevia.fbdata.vendor.VendorPartFpo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Set;

@Entity
@Table(name = "Part")
public class PartFpo extends CustomFieldEntityInt<PartFpo> {

    /**
     * Starts at -1; with IDENTITY generation the database picks the key on insert and JPA writes
     * it back here.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /** Part number, unique ignoring case. */
    @Column(length = 70)
    private String num;

    private String description;

    @Column(columnDefinition = "TEXT")
    private String details;

    private String upc;

    /**
     * One-character column, so only a single-character code fits.
     */
    @Column(length = 1)
    private String abcCode;

    /** PartTypeConst id. */
    private int typeId;

    /**
     * The only written mapping of the unit column; uom below reads the same column and does not
     * follow a change made through setUomId until the part is loaded again.
     */
    private int uomId;

    /**
     * Read-only because two writable mappings of one column are rejected by JPA; the row is
     * fetched on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "uomId", insertable = false, updatable = false)
    private UomFpo uom;

    /**
     * Integer rather than int, so null is allowed here, unlike uomId; unboxing a null value throws
     * NullPointerException.
     */
    private Integer weightUomId;

    private boolean activeFlag;

    private boolean configurable;

    private boolean alwaysManufacture;

    private boolean trackingFlag;

    private boolean serializedFlag;

    /**
     * Both decimals keep 28 digits with 9 after the point, so 1.25 is stored as 1.250000000.
     */
    @Column(precision = 28, scale = 9)
    private BigDecimal stdCost;

    @Column(precision = 28, scale = 9)
    private BigDecimal consumptionRate;

    /**
     * Nullable bare ids with no mapped relation, so nothing in this class checks that the tax, BOM
     * or product row exists.
     */
    private Integer taxId;

    private Integer defaultBomId;

    private Integer defaultProductId;

    /** Part returned by outsourcing; a new part points at itself. */
    private Integer defaultOutsourcedReturnItemId;

    /**
     * Lazy self-reference through the same column; for a part that points at itself, JPA returns
     * the same instance within one persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "defaultOutsourcedReturnItemId", insertable = false, updatable = false)
    private PartFpo defaultOutsourcedReturnItem;

    /**
     * The five account ids are nullable bare keys with no mapped relation.
     */
    private Integer adjustmentAccountId;

    private Integer cogsAccountId;

    private Integer inventoryAccountId;

    private Integer scrapAccountId;

    private Integer varianceAccountId;

    /**
     * Stored with time of day, not just the date; nothing in this class updates it, so callers
     * must set it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateLastModified;

    /**
     * Each collection below joins on a partId column of the child table and is read-only from this
     * side, so adding to a list saves nothing; child rows are written through their own partId.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private List<BomItemFpo> bomItemList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private List<DefaultLocationFpo> defaultLocationList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private List<PartCostFpo> partCostList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private List<PartReorderFpo> partReorderList;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private List<ProductFpo> products;

    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private List<VendorPartFpo> vendorParts;

    /**
     * A Set, unlike the lists, so equal tags collapse into one element under TagFpo's equals and
     * hashCode.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "partId", insertable = false, updatable = false)
    private Set<TagFpo> tagList;

    /**
     * No-argument constructor that JPA requires; int columns start at 0, id at -1 and the
     * collections at null.
     */
    public PartFpo() {
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getAbcCode() {
        return abcCode;
    }

    public void setAbcCode(String abcCode) {
        this.abcCode = abcCode;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getUomId() {
        return uomId;
    }

    public void setUomId(int uomId) {
        this.uomId = uomId;
    }

    public UomFpo getUom() {
        return uom;
    }

    public Integer getWeightUomId() {
        return weightUomId;
    }

    public void setWeightUomId(Integer weightUomId) {
        this.weightUomId = weightUomId;
    }

    public boolean getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public boolean getConfigurable() {
        return configurable;
    }

    public void setConfigurable(boolean configurable) {
        this.configurable = configurable;
    }

    public boolean getAlwaysManufacture() {
        return alwaysManufacture;
    }

    public void setAlwaysManufacture(boolean alwaysManufacture) {
        this.alwaysManufacture = alwaysManufacture;
    }

    public boolean getTrackingFlag() {
        return trackingFlag;
    }

    public void setTrackingFlag(boolean trackingFlag) {
        this.trackingFlag = trackingFlag;
    }

    public boolean getSerializedFlag() {
        return serializedFlag;
    }

    public void setSerializedFlag(boolean serializedFlag) {
        this.serializedFlag = serializedFlag;
    }

    public BigDecimal getStdCost() {
        return stdCost;
    }

    public void setStdCost(BigDecimal stdCost) {
        this.stdCost = stdCost;
    }

    public BigDecimal getConsumptionRate() {
        return consumptionRate;
    }

    public void setConsumptionRate(BigDecimal consumptionRate) {
        this.consumptionRate = consumptionRate;
    }

    public Integer getTaxId() {
        return taxId;
    }

    public void setTaxId(Integer taxId) {
        this.taxId = taxId;
    }

    public Integer getDefaultBomId() {
        return defaultBomId;
    }

    public void setDefaultBomId(Integer defaultBomId) {
        this.defaultBomId = defaultBomId;
    }

    public Integer getDefaultProductId() {
        return defaultProductId;
    }

    public void setDefaultProductId(Integer defaultProductId) {
        this.defaultProductId = defaultProductId;
    }

    /**
     * The return item's part id, 0 when none is set (a part not saved yet, or one being deleted).
     */
    public int getDefaultOutsourcedReturnItemId() {
        // Null is checked before unboxing, so a missing value yields 0 instead of throwing, while
        // the setter still stores null.
        return defaultOutsourcedReturnItemId == null ? 0 : defaultOutsourcedReturnItemId;
    }

    public void setDefaultOutsourcedReturnItemId(Integer defaultOutsourcedReturnItemId) {
        this.defaultOutsourcedReturnItemId = defaultOutsourcedReturnItemId;
    }

    public PartFpo getDefaultOutsourcedReturnItem() {
        return defaultOutsourcedReturnItem;
    }

    public Integer getAdjustmentAccountId() {
        return adjustmentAccountId;
    }

    public void setAdjustmentAccountId(Integer adjustmentAccountId) {
        this.adjustmentAccountId = adjustmentAccountId;
    }

    public Integer getCogsAccountId() {
        return cogsAccountId;
    }

    public void setCogsAccountId(Integer cogsAccountId) {
        this.cogsAccountId = cogsAccountId;
    }

    public Integer getInventoryAccountId() {
        return inventoryAccountId;
    }

    public void setInventoryAccountId(Integer inventoryAccountId) {
        this.inventoryAccountId = inventoryAccountId;
    }

    public Integer getScrapAccountId() {
        return scrapAccountId;
    }

    public void setScrapAccountId(Integer scrapAccountId) {
        this.scrapAccountId = scrapAccountId;
    }

    public Integer getVarianceAccountId() {
        return varianceAccountId;
    }

    public void setVarianceAccountId(Integer varianceAccountId) {
        this.varianceAccountId = varianceAccountId;
    }

    public Date getDateLastModified() {
        return dateLastModified;
    }

    public void setDateLastModified(Date dateLastModified) {
        this.dateLastModified = dateLastModified;
    }

    public List<BomItemFpo> getBomItemList() {
        return bomItemList;
    }

    public List<DefaultLocationFpo> getDefaultLocationList() {
        return defaultLocationList;
    }

    public List<PartCostFpo> getPartCostList() {
        return partCostList;
    }

    public List<PartReorderFpo> getPartReorderList() {
        return partReorderList;
    }

    public List<ProductFpo> getProducts() {
        return products;
    }

    public List<VendorPartFpo> getVendorParts() {
        return vendorParts;
    }

    public Set<TagFpo> getTagList() {
        return tagList;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
