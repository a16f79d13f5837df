/*
 * Describes one navigation entry with a link, ids, a name, two int flags, a logo and a list of
 * child NaviBean entries, all stored and returned unchanged by plain accessors.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class TypeNaviInfo {

    private String link;
    private int nav_id;
    /**
     * Unlike nav_id, this id is a String, so comparing the two needs a conversion by the caller.
     */
    private String cate_id;
    private String name;
    private int is_index;
    private int is_type;
    private String logo;
    /**
     * Null until setChild_nav runs; the getter returns this same list, so the children can be
     * changed through it.
     */
    private List<NaviBean> child_nav;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getNav_id() {
        return nav_id;
    }

    public void setNav_id(int nav_id) {
        this.nav_id = nav_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_index() {
        return is_index;
    }

    public void setIs_index(int is_index) {
        this.is_index = is_index;
    }

    public int getIs_type() {
        return is_type;
    }

    public void setIs_type(int is_type) {
        this.is_type = is_type;
    }

    public List<NaviBean> getChild_nav() {
        return child_nav;
    }

    public void setChild_nav(List<NaviBean> child_nav) {
        this.child_nav = child_nav;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
