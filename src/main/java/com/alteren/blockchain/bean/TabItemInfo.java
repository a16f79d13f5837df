/*
 * Pairs a name string with an icon string, both fixed by the constructor since there are no
 * setters; null arguments are stored as they are.
 */
package com.alteren.blockchain.bean;

public class TabItemInfo {
    private String nameResource;
    private String iconResource;


    public TabItemInfo(String nameResource, String iconResource){
        this.nameResource=nameResource;
        this.iconResource=iconResource;
    }

    public String getNameResource() {
        return nameResource;
    }

    public String getIconResource() {
        return iconResource;
    }
}
