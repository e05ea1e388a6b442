/*
 * A Dean's App entry with lists of photo, video and document IDs, whose type reports the podcast
 * constant. Its chapter number is parsed from the front of its ID.
 */
package com.taldano.companion;

import java.io.Serializable;
import java.util.ArrayList;

class DataDeansApp extends VideoInfo implements Serializable {

    private String ID = "";

    private ArrayList<String> photo_ids = new ArrayList<>();
    private ArrayList<String> video_ids = new ArrayList<>();
    private ArrayList<String> document_ids = new ArrayList<>();

    private String type = Config.DATA_OBJECT_TYPE_PODCAST;


    @Override
    public String getType() {
        return this.type;
    }


    @Override
    public String getDisplayname() {
        // The display text is built from the ID, e.g. ID "7-2" shows as "Dean's App 7-2".
        return "Dean's App " + ID;
    }

    @Override
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * The lists are returned and stored by reference, so changes made by a caller affect this
     * object.
     */
    public ArrayList<String> getPhoto_ids() {
        return photo_ids;
    }

    public void setPhoto_ids(ArrayList<String> photo_ids) {
        this.photo_ids = photo_ids;
    }

    public ArrayList<String> getVideo_ids() {
        return video_ids;
    }

    public void setVideo_ids(ArrayList<String> video_ids) {
        this.video_ids = video_ids;
    }

    public ArrayList<String> getDocument_ids() {
        return document_ids;
    }

    public void setDocument_ids(ArrayList<String> document_ids) {
        this.document_ids = document_ids;
    }

    /**
     * Parses the number before the first dash, e.g. "7-2" gives 7. It returns -1 when the ID has
     * no dash (substring(0, -1) throws) or the prefix is not numeric.
     */
    @Override
    public int getChapter()
    {
        int chapter = -1;
        try
        {
            chapter = Integer.parseInt(this.getID().substring(0,this.getID().indexOf('-')));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return chapter;
    }
}
