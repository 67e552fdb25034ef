/*
 * Wraps a title and its work orders as one ExpandableGroup, a collapsible section in an expandable
 * RecyclerView list.
 */
package com.welvador.nvengineer.recipes.beans;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class RecipeWoData extends ExpandableGroup<RecipeWorkOrderHolder> {

    public RecipeWoData(String title, List<RecipeWorkOrderHolder> items) {
        super(title, items);
    }
}
