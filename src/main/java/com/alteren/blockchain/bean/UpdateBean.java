/*
 * Pairs a GreetingsBean of five string slots with an AndroidBean that describes a release: its
 * version, a list of content lines, is_force and a download url. The classes have no setters, so
 * values are only present if written reflectively, and each unset one is null.
 */
package com.alteren.blockchain.bean;

import java.util.List;

/**
 * 版本更新信息和问候语
 */
public class UpdateBean {
    private GreetingsBean greetings;
    private AndroidBean android;

    public GreetingsBean getGreetings() {
        return greetings;
    }

    public AndroidBean getAndroid() {
        return android;
    }

    /**
     * Five separate fields rather than a list, so a caller choosing one by number must map that
     * number to the matching getter itself.
     */
    public static class GreetingsBean {
        private String type_1;
        private String type_2;
        private String type_3;
        private String type_4;
        private String type_5;

        public String getType_1() {
            return type_1;
        }

        public String getType_2() {
            return type_2;
        }

        public String getType_3() {
            return type_3;
        }

        public String getType_4() {
            return type_4;
        }

        public String getType_5() {
            return type_5;
        }
    }

    public static class AndroidBean {
        private String version;
        /**
         * Null if nothing filled it. The getter returns this same list.
         */
        private List<String> content;
        /**
         * A String rather than a boolean, so callers must compare its text and handle null.
         */
        private String is_force;
        /** Where the new APK is downloaded from. */
        private String url;

        public String getVersion() {
            return version;
        }

        public List<String> getContent() {
            return content;
        }

        public String getIs_force() {
            return is_force;
        }

        public String getUrl() {
            return url;
        }
    }
}
