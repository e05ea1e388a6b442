/*
 * Holds one Dean's App description, filled through setters after reading. Its getters override
 * VideoInfo so it can sit in the same lists as other data objects. Its index gives
 * DeansAppDescriptionComparator the sort order.
 */
package com.taldano.companion;

import java.io.Serializable;

/**
 * Description of a Dean's App: id "C-N" (chapter C), name, description and comma-separated tags.
 * The index is the load order, set after reading.
 */
class DataDeansAppDescription extends VideoInfo implements Serializable {
    private String id = "";
    private String name = "";
    private String description = "";
    private String tags = "";
    /**
     * Stays 0 until setIndex is called, so objects not yet indexed sort together at the front.
     */
    private int index;
    private String type = Config.DATA_OBJECT_TYPE_DEANSAPP_DESCRIPTION;

    public DataDeansAppDescription() {
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same name as getName; there is no separate display label.
     */
    @Override
    public String getDisplayname() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
