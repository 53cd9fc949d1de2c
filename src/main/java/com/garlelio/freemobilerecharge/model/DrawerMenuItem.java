package com.garlelio.freemobilerecharge.model;

/**
 * A row of the side menu: its title and icon.
 */
public class DrawerMenuItem {

    private String title;
    /**
     * Both fields are fixed at construction.
     */
    private int iconResId;

    public DrawerMenuItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
