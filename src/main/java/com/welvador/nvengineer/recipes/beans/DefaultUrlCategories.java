package com.welvador.nvengineer.recipes.beans;

import java.util.ArrayList;

/**
 * A category of default URLs of the ad hoc web test, as assets/default_url.json lists them. The
 * callers use the short accessors: a() the name, b() the URLs, c() whether the category is expanded
 * in the list, d() whether it is checked for the test, e() to expand or collapse it.
 */
public class DefaultUrlCategories {

    private String categoryName;
    private ArrayList<DefaultUrls> urls = new ArrayList<>();
    private boolean checked;
    private transient boolean expanded;

    public String a() {
        return categoryName;
    }

    public ArrayList<DefaultUrls> b() {
        return urls;
    }

    public boolean c() {
        return expanded;
    }

    public boolean d() {
        return checked;
    }

    public void e(boolean expanded) {
        this.expanded = expanded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
