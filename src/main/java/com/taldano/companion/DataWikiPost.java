/*
 * A wiki post in which the title also serves as the name and the display name, and the author is
 * what getDescription returns.
 */
package com.taldano.companion;

import java.io.Serializable;

class DataWikiPost extends VideoInfo implements Serializable {

    private String Author = "";
    private String Link = "";
    private String Title = "";
    private String type = Config.DATA_OBJECT_TYPE_WIKI;

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }


    @Override
    public String getType() {
        return type;
    }


    @Override
    public String getDisplayname() {
        return Title;
    }


    @Override
    public String getName() {
        return Title;
    }

    /**
     * Writes Title, so it changes getTitle, getName and getDisplayname together.
     */
    public void setName(String name) {
        this.Title = name;
    }


    @Override
    public String getDescription() {
        return this.Author;
    }
}
