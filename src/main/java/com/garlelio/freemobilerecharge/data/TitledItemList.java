/*
 * Mutable title plus an OptionItem list; getItems hands back the stored list itself, so changes a
 * caller makes show up here, and it stays null until setItems runs.
 */
package com.garlelio.freemobilerecharge.data;

import java.util.ArrayList;

public class TitledItemList {
    private String title;
    private ArrayList<OptionItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<OptionItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<OptionItem> items) {
        this.items = items;
    }
}
