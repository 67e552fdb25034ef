package com.welvador.nvengineer.recipes.beans;

import java.util.ArrayList;

/**
 * A category of default URLs of the ad hoc web test, as assets/default_url.json lists them.
 */
public class DefaultUrlCategories {

    private String categoryName;
    private ArrayList<DefaultUrls> urls = new ArrayList<>();
    private boolean checked;
    private transient boolean expanded;

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<DefaultUrls> getUrls() {
        return urls;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
