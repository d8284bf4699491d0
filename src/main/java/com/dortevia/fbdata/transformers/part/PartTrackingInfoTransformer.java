package com.dortevia.fbdata.transformers.part;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A tracking value with its tracking type, in one of three shapes, each built by multiselect in
 * the order of its constructor's parameters: a tracking info row of a record, a serial number
 * under such a row, or a tracking value of a tag (with the part's primary flag for the tracking).
 * Fields a shape does not select stay null.
 */
public class PartTrackingInfoTransformer {

    /**
     * Not final, because each shape fills only its own group of fields. trackingInfoId is also set
     * by the serial number shape, where it names the parent tracking info row.
     */
    private Long trackingInfoId;
    private String info;
    private Date infoDate;
    private Integer tableId;
    private Integer recordId;
    private Double infoDouble;
    private Integer infoInteger;
    private BigDecimal qty;

    /**
     * Set only by the serial number shape.
     */
    private Integer trackingInfoSnId;
    private String serialNum;

    /**
     * Set only by the tag shape.
     */
    private Long tagTrackingViewTagId;
    private Integer tagTrackingViewPartId;
    private Boolean primaryFlag;

    /**
     * Set by every shape, through the private constructor.
     */
    private Integer partTrackingId;
    private Integer partTrackingTypeId;
    private String partTrackingName;
    private String partTrackingAbbr;
    private String partTrackingDescription;
    private Integer partTrackingSortOrder;
    private Boolean partTrackingActiveFlag;

    /**
     * A tracking info row of a record; its partTrackingId is the joined tracking type's id.
     */
    public PartTrackingInfoTransformer(Long trackingInfoId, String info, Date infoDate, Integer tableId, Integer recordId,
                                       Double infoDouble, Integer infoInteger, Integer trackingInfoPartTrackingId, BigDecimal qty,
                                       Integer partTrackingId, Integer partTrackingTypeId, String partTrackingName,
                                       String partTrackingAbbr, String partTrackingDescription, Integer partTrackingSortOrder,
                                       Boolean partTrackingActiveFlag) {
        // The private constructor takes typeId second and sortOrder sixth, while the tag
        // constructor takes them in another order. Match arguments by name when editing any of
        // these calls.
        this(partTrackingId, partTrackingTypeId, partTrackingName, partTrackingAbbr, partTrackingDescription,
                partTrackingSortOrder, partTrackingActiveFlag);
        this.trackingInfoId = trackingInfoId;
        this.info = info;
        this.infoDate = infoDate;
        this.tableId = tableId;
        this.recordId = recordId;
        this.infoDouble = infoDouble;
        this.infoInteger = infoInteger;
        this.qty = qty;
    }

    /**
     * A serial number under a tracking info row.
     */
    public PartTrackingInfoTransformer(Integer trackingInfoSnId, Long trackingInfoId, Integer snPartTrackingId, String serialNum,
                                       Integer partTrackingId, Integer partTrackingTypeId, String partTrackingName,
                                       String partTrackingAbbr, String partTrackingDescription, Integer partTrackingSortOrder,
                                       Boolean partTrackingActiveFlag) {
        this(partTrackingId, partTrackingTypeId, partTrackingName, partTrackingAbbr, partTrackingDescription,
                partTrackingSortOrder, partTrackingActiveFlag);
        this.trackingInfoSnId = trackingInfoSnId;
        this.trackingInfoId = trackingInfoId;
        this.serialNum = serialNum;
    }

    /**
     * A tracking value of a tag. The value comes in the type of the column it is kept in (the query's
     * cast to String does not convert it) and is kept as text: dates as yyyy-mm-dd, decimals without
     * trailing zeros, as TagTrackingView shows them.
     */
    public PartTrackingInfoTransformer(Integer partTrackingId, String partTrackingName, String partTrackingAbbr,
                                       String partTrackingDescription, Integer partTrackingSortOrder, Integer partTrackingTypeId,
                                       Long tagTrackingViewTagId, Integer tagTrackingViewPartId, Object info,
                                       Boolean partTrackingActiveFlag, Boolean primaryFlag) {
        // partTrackingTypeId is sixth in this constructor's list but is passed second, as the
        // private constructor expects.
        this(partTrackingId, partTrackingTypeId, partTrackingName, partTrackingAbbr, partTrackingDescription,
                partTrackingSortOrder, partTrackingActiveFlag);
        this.tagTrackingViewTagId = tagTrackingViewTagId;
        this.tagTrackingViewPartId = tagTrackingViewPartId;
        // Checked before the other types. java.sql.Date and Timestamp extend java.util.Date, so a
        // timestamp also lands here and loses its time of day; the text uses the JVM's default
        // time zone. A new SimpleDateFormat is made per call because that class is not
        // thread-safe.
        if (info instanceof Date date) {
            this.info = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } else if (info instanceof BigDecimal decimal) {
            // Uses toPlainString rather than toString: 100.00 strips to 1E+2, which toString would
            // print as "1E+2" but toPlainString prints as "100". 12.500 becomes "12.5".
            this.info = decimal.stripTrailingZeros().toPlainString();
        } else {
            // Any other type keeps its own toString, so a Double 2.0 stays "2.0", unlike a
            // decimal. A null value stays null.
            this.info = info == null ? null : info.toString();
        }
        this.primaryFlag = primaryFlag;
    }

    private PartTrackingInfoTransformer(Integer partTrackingId, Integer partTrackingTypeId, String partTrackingName,
                                        String partTrackingAbbr, String partTrackingDescription, Integer partTrackingSortOrder,
                                        Boolean partTrackingActiveFlag) {
        this.partTrackingId = partTrackingId;
        this.partTrackingTypeId = partTrackingTypeId;
        this.partTrackingName = partTrackingName;
        this.partTrackingAbbr = partTrackingAbbr;
        this.partTrackingDescription = partTrackingDescription;
        this.partTrackingSortOrder = partTrackingSortOrder;
        this.partTrackingActiveFlag = partTrackingActiveFlag;
    }

    public Long getTrackingInfoId() {
        return trackingInfoId;
    }

    /**
     * Raw text for a record row, the converted value for a tag, and null for a serial number.
     */
    public String getInfo() {
        return info;
    }

    public Date getInfoDate() {
        return infoDate;
    }

    public Integer getTableId() {
        return tableId;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public Double getInfoDouble() {
        return infoDouble;
    }

    public Integer getInfoInteger() {
        return infoInteger;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public Integer getTrackingInfoSnId() {
        return trackingInfoSnId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public Long getTagTrackingViewTagId() {
        return tagTrackingViewTagId;
    }

    public Integer getTagTrackingViewPartId() {
        return tagTrackingViewPartId;
    }

    public Boolean getPrimaryFlag() {
        return primaryFlag;
    }

    public Integer getPartTrackingId() {
        return partTrackingId;
    }

    public Integer getPartTrackingTypeId() {
        return partTrackingTypeId;
    }

    public String getPartTrackingName() {
        return partTrackingName;
    }

    public String getPartTrackingAbbr() {
        return partTrackingAbbr;
    }

    public String getPartTrackingDescription() {
        return partTrackingDescription;
    }

    public Integer getPartTrackingSortOrder() {
        return partTrackingSortOrder;
    }

    public Boolean getPartTrackingActiveFlag() {
        return partTrackingActiveFlag;
    }
}
