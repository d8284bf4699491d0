package com.dortevia.fbo;

/**
 * A tag as the business layer holds it: the tag and the part it carries.
 */
public class Tag {

    /**
     * The tag id is a long while the part id is an int; keep these widths when passing them on.
     */
    private final long tagID;
    private final int partID;

    public Tag(long tagID, int partID) {
        this.tagID = tagID;
        this.partID = partID;
    }

    public long getTagID() {
        return tagID;
    }

    public int getPartID() {
        return partID;
    }
}
