/*
 * Holds one document entry: its id, name, download URL and description, with the type fixed to the
 * Document tag. The id is the field that links it to a Dean's App entry.
 */
package com.taldano.companion;

import java.io.Serializable;

/**
 * Document (PDF) entry, matched to Dean's Apps by its id.
 */
class DataDocument extends VideoInfo implements Serializable {
    private String id = "";
    private String name = "";
    private String url = "";
    private String description = "";
    private String type = Config.DATA_OBJECT_TYPE_DOCUMENT;

    public DataDocument() {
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

    @Override
    public String getDisplayname() {
        return name;
    }

    /**
     * The only URL kept for the entry; it starts empty until setUrl is called.
     */
    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
