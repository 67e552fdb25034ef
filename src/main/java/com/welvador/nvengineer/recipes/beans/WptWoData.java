/*
 * Presents a titled list of work-order tasks as one collapsible group for the
 * expandablerecyclerview adapter, with the superclass storing both the title and the items.
 */
package com.welvador.nvengineer.recipes.beans;

import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class WptWoData extends ExpandableGroup<WptWorkOrderTask> {
    public WptWoData(String title, List<WptWorkOrderTask> items) {
        super(title, items);
    }
}
