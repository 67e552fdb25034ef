/*
 * Wraps a list of AppInfoHolder entries. toString prints the list under the key AppInfoHolder,
 * using the list's own formatting.
 */
package com.welvador.passivesdk.holders;

import java.util.List;

public class AppInfoParams {

    private List<AppInfoHolder> appInfoHolders;

    /**
     * Stores the list reference as passed, so later changes to that list show up here.
     */
    public void setAppInfoHolders(List<AppInfoHolder> appInfoHolders) {
        this.appInfoHolders = appInfoHolders;
    }

    @Override
    public String toString() {
        return "AppInfoParams{" +
                "AppInfoHolder=" + appInfoHolders +
                '}';
    }
}
