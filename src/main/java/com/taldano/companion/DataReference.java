/*
 * A reference entry holding the reference text, an index number and a page number, which
 * showReferenceDialog puts into its three text views. Its type defaults to "ref" but can be
 * changed by setType.
 */
package com.taldano.companion;

import java.io.Serializable;

class DataReference extends VideoInfo implements Serializable {

    private String pageNr = "";
    private String ref = "";
    private String refNr = "";
    private String type = "ref";

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getDisplayname() {
        return this.ref;
    }


    public String getPageNr() {
        return pageNr;
    }

    public void setPageNr(String pageNr) {
        this.pageNr = pageNr;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRefNr() {
        return refNr;
    }

    public void setRefNr(String refNr) {
        this.refNr = refNr;
    }
}
