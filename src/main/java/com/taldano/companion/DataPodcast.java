/*
 * Holds one podcast entry: its name, URL and description. Unlike the other data classes, its type
 * can be changed, so one class serves both the plain podcast tag and the preservation tag.
 */
package com.taldano.companion;

import java.io.Serializable;

/**
 * Podcast entry. The type is the podcast tag unless setType turns it into a preservation podcast.
 */
class DataPodcast extends VideoInfo implements Serializable {
    private String name = "";
    private String url = "";
    private String description = "";
    private String type = Config.DATA_OBJECT_TYPE_PODCAST;

    public DataPodcast() {
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Any string is accepted; getType returns whatever was set last.
     */
    public void setType(String type) {
        this.type = type;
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
