/*
 * Holds the details of one media item, a video or a photo: its URL, display name, ID, tags,
 * chapter, type and optional icon, thumbnail URL and description. Each constructor fills a
 * different subset of fields and leaves the rest at the defaults declared below, and the getters
 * only read these values back.
 */
package com.taldano.companion;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    /**
     * These initial values remain whenever a constructor does not assign the field, for example
     * thumbnailUrl after either of the first two constructors.
     */
    private String url = "";
    private String name = " ";
    private String id = "";
    private String tags = "";
    private String type = "Video";
    private String descriptionText = "";
    private Drawable icon;
    /**
     * chapter is 0 after the no-argument constructor, 1 after the two ID-first constructors, and
     * the caller's value otherwise.
     */
    private int chapter;
    private String thumbnailUrl = "";
    private String description = "";

    public VideoInfo() {
        super();
    }

    public VideoInfo(String name, String url, Drawable icon, String id, int chapter, String type, String tags) {
        this.url = url;
        this.name = name;
        this.icon = icon;
        this.id = id;
        this.chapter = chapter;
        this.tags = tags;
        this.type = type;
    }

    public VideoInfo(String name, String url, String descriptionText, int chapter, String type, String tags) {
        this.url = url;
        this.name = name;
        this.icon = null;
        this.chapter = chapter;
        this.tags = tags;
        this.type = type;
        this.descriptionText = descriptionText;
    }

    /**
     * The chapter is fixed at 1 and the type at "Video"; descriptionText keeps its default because
     * only the constructor above sets it.
     */
    public VideoInfo(String id, String firebaseName, String tags, String thumbnailUrl, String uri, String description) {
        this.url = uri;
        this.name = firebaseName;
        this.icon = null;
        this.tags = tags;
        this.thumbnailUrl = thumbnailUrl;
        this.id = id;
        this.chapter = 1;
        this.type = "Video";
        this.description = description;
    }

    /**
     * The type comes from Config, and thumbnailUrl and description keep their defaults, so their
     * getters return them unchanged.
     */
    public VideoInfo(String id, String firebaseName, String tags, String uri) {
        this.url = uri;
        this.name = firebaseName;
        this.icon = null;
        this.tags = tags;
        this.id = id;
        this.chapter = 1;
        this.type = Config.DATA_OBJECT_TYPE_PHOTO;
    }

    public String getUrl() { return url;}
    public String getName() { return name;}
    public Drawable getIcon() { return icon;}
    /**
     * Returning the name means any code that turns this object into text shows the name.
     */
    public String toString() { return name; }
    public String getID() {return id;}
    public int getChapter() {return chapter;}
    public String getTags() {return tags;}
    public String getType() {return type;}
    public String getDescription() {return description;}
    public String getThumbnailUrl() { return thumbnailUrl; }

    public String getDisplayname() {
        return name;
    }
}
