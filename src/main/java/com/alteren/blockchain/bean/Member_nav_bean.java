/*
 * Holds a list of navigation entries with ids, link, logo and name. nav_number and show are the
 * only fields with setters, so a caller can renumber an entry or change its visibility value in
 * place.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Member_nav_bean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String link;
        private String logo;
        private String name;
        /**
         * id and nav_id are separate ints. Both read 0 when unset, so 0 cannot tell a missing
         * value from a real one.
         */
        private int nav_id;
        private int nav_number;
        private int show;

        public int getId() {
            return id;
        }

        public String getLink() {
            return link;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getNav_id() {
            return nav_id;
        }

        public int getNav_number() {
            return nav_number;
        }

        /**
         * nav_number and show accept any int with no range or uniqueness check, so keeping entries
         * distinct falls to the caller.
         */
        public void setNav_number(int nav_number) {
            this.nav_number = nav_number;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }
    }
}
