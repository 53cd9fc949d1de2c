/*
 * Holds an int index and a text label from the constructor; getName returns the label.
 */
package com.garlelio.freemobilerecharge.data;

public class IndexedLabel {

    int index;
    String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return label;
    }
}
