/*
 * Describes a market overview. One DataBean holds total values and gains as strings, coin and
 * exchange counts as ints, a coins list of CoinsBean shares and an index list of IndexBean quotes.
 * Callers read data first, then each list, and any level can be null when absent. IndexBean is the
 * only nested type with setters, so index quotes can be refreshed in place.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Market_info_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * amount_value, market_value and both total gains are strings, so totals must be parsed before
     * any sum or comparison.
     */
    public static class DataBean {
        private String amount_total_gain;
        private String amount_value;
        private int coin_num;
        private String coin_total_gain;
        /**
         * coins and index are independent lists with no length link between them, and coin_num is
         * not tied to the size of coins.
         */
        private List<DataBean.CoinsBean> coins;
        private int exchange_num;
        private List<DataBean.IndexBean> index;
        private String market_value;

        public String getAmount_total_gain() {
            return amount_total_gain;
        }

        public String getAmount_value() {
            return amount_value;
        }

        public int getCoin_num() {
            return coin_num;
        }

        public String getCoin_total_gain() {
            return coin_total_gain;
        }

        public List<DataBean.CoinsBean> getCoins() {
            return coins;
        }

        public int getExchange_num() {
            return exchange_num;
        }

        public List<DataBean.IndexBean> getIndex() {
            return index;
        }

        public String getMarket_value() {
            return market_value;
        }

        /**
         * Each coin entry holds its logo, market cap, portion and symbol as strings, with no
         * setters, so the breakdown is fixed once built.
         */
        public static class CoinsBean {
            private String logo;
            private String market_cap;
            /**
             * portion is a string, so a chart that needs numbers must parse each entry and handle
             * a null.
             */
            private String portion;
            private String symbol;

            public String getLogo() {
                return logo;
            }

            public String getMarket_cap() {
                return market_cap;
            }

            public String getPortion() {
                return portion;
            }

            public String getSymbol() {
                return symbol;
            }
        }

        /**
         * Each index quote can have its diff, gain, price and symbol replaced, while id has no
         * setter and so stays fixed as the key for matching an update to a row.
         */
        public static class IndexBean {
            private String diff;
            private String gain;
            private int id;
            private String price;
            private String symbol;

            public String getDiff() {
                return diff;
            }

            /**
             * The setters accept any string, including null, with no format check.
             */
            public void setDiff(String diff) {
                this.diff = diff;
            }

            public String getGain() {
                return gain;
            }

            public void setGain(String gain) {
                this.gain = gain;
            }

            public int getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }
        }
    }
}
