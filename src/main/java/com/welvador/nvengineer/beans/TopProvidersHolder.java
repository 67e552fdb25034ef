/*
 * Wraps the list of provider entries; callers read it through getTopProviders.
 */
package com.welvador.nvengineer.beans;

import java.util.List;

public class TopProvidersHolder {

    /**
     * Has no setter or initializer, so it stays null unless filled by reflection.
     */
    private List<TopProvidersWrapper> topProviders;

    public List<TopProvidersWrapper> getTopProviders() {
        return topProviders;
    }

    @Override
    public String toString() {
        return "TopProvidersHolder [topProviders=" + topProviders + "]";
    }

}
