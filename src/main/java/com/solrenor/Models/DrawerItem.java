package com.solrenor.Models;

/**
 * One row of the navigation drawer. id tells MainActivity which section to open; linea shows a
 * divider under the row.
 */
public class DrawerItem {
    private final int id;
    private final int icon;
    private final String name;
    private final boolean linea;

    public DrawerItem(int id, int icon, String name, boolean linea) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.linea = linea;
    }

    public int getId() {
        return id;
    }

    public int getImagen() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isLinea() {
        return linea;
    }
}
