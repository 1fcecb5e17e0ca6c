/*
 * Pairs a label with an int icon resource; both are fixed at construction and read back through
 * two getters.
 */
package com.lorberex.mechlion.views.horizontal_menu.model;

/**
 * A home-page menu entry: label and icon resource.
 */
public class ModelHomeEntrance {

    private final String name;
    private final int image;

    public ModelHomeEntrance(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
