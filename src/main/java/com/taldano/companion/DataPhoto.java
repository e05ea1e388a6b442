/*
 * A photo entry whose ID is its section. getPreviewImage derives the address of a preview image
 * from the photo URL.
 */
package com.taldano.companion;

import android.util.Log;

import java.io.Serializable;

class DataPhoto extends VideoInfo implements Serializable {
    private String url = "";
    private String name = "";
    private String description = "";
    /**
     * Tags start as "ref" until setTags replaces them.
     */
    private String tags = "ref";
    private String section = "";
    private String type = Config.DATA_OBJECT_TYPE_PHOTO;


    @Override
    public String getType() {
        return this.type;
    }


    @Override
    public String getID() {
        return section;
    }


    @Override
    public String getDisplayname() {
        return this.name;
    }


    @Override
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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


    public String getPreviewImage()
    {
        // "Icelandic_Peffer.jpg" into "Icelandic_Peffer_preview.jpg"
        int index = url.toLowerCase().lastIndexOf(".jpg");
        Log.d("image_url",url);
        Log.d("image_url_lowercase",url.toLowerCase());
        Log.d("image_url_index","" + index);
        if (index >= 0)
        {
            Log.d("image_url_preview", url.substring(0,index) + "_preview" + url.substring(index));
            return url.substring(0,index) + "_preview" + url.substring(index);
        }
        return url;
    }

    public String getSection()
    {
        return section;
    }
}
