/*
 * A book entry whose type is always the book constant; getName and getDisplayname both return the
 * same Name field.
 */
package com.taldano.companion;

import java.io.Serializable;

class DataBook extends VideoInfo implements Serializable {

    private String Name = "";
    private String url = "";
    private String type = Config.DATA_OBJECT_TYPE_BOOK;
    /**
     * Package-visible and never read or written by the members shown here.
     */
    String chapter = "";

    @Override
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public DataBook() {
    }


    @Override
    public String getType() {
        return this.type;
    }


    @Override
    public String getDisplayname() {
        return Name;
    }


    @Override
    public String getUrl() {
        return this.url;
    }

}
