/*
 * Sorts descriptions by their index, so a list returns to load order; equal indexes compare as
 * equal.
 */
package com.taldano.companion;

import java.util.Comparator;

/**
 * Orders descriptions by ascending getIndex.
 */
class DeansAppDescriptionComparator implements Comparator<DataDeansAppDescription> {

    @Override
    public int compare(DataDeansAppDescription o1, DataDeansAppDescription o2) {
        return (o1.getIndex() - o2.getIndex());
    }
}
