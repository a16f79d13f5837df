/*
 * Holds one coin's profile in a single data object: text fields for chain, algorithm, supply
 * counts, rates, market cap, record high and publish time, plus four lists of development events,
 * investors, links and team members. Every field is read-only and every numeric-looking value is a
 * String, so nothing here is parsed or checked.
 */
package com.alteren.blockchain.bean;

import java.util.List;

public class Coin_info_Bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String basic_chain;
        private String consensus;
        private String core_algorithm;
        /**
         * currency_num, max_num, shelf_num and total_num are Strings. Comparing them as numbers
         * needs parsing first, since as text "9" sorts after "10".
         */
        private String currency_num;
        private String currency_rate;
        private String desc;
        /**
         * Each list stays null if never filled, so check it before iterating.
         */
        private List<DataBean.DevelopingBean> developing;
        private String global_market_cap;
        private String hand_rate;
        /**
         * history_high, global_market_cap and the rates are plain Strings with no unit attached
         * here.
         */
        private String history_high;
        private List<DataBean.InvestmentDataBean> investment_data;
        private List<DataBean.LinkDataBean> link_data;
        private String max_num;
        private String publish_time;
        private String shelf_num;
        private List<DataBean.TeamDataBean> team_data;
        private String total_num;

        public String getBasic_chain() {
            return basic_chain;
        }

        public String getConsensus() {
            return consensus;
        }

        public String getCore_algorithm() {
            return core_algorithm;
        }

        public String getCurrency_num() {
            return currency_num;
        }

        public String getCurrency_rate() {
            return currency_rate;
        }

        public String getDesc() {
            return desc;
        }

        public List<DataBean.DevelopingBean> getDeveloping() {
            return developing;
        }

        public String getGlobal_market_cap() {
            return global_market_cap;
        }

        public String getHand_rate() {
            return hand_rate;
        }

        public String getHistory_high() {
            return history_high;
        }

        public List<DataBean.InvestmentDataBean> getInvestment_data() {
            return investment_data;
        }

        public List<DataBean.LinkDataBean> getLink_data() {
            return link_data;
        }

        public String getMax_num() {
            return max_num;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getShelf_num() {
            return shelf_num;
        }

        public List<DataBean.TeamDataBean> getTeam_data() {
            return team_data;
        }

        public String getTotal_num() {
            return total_num;
        }

        /**
         * One entry of developing: a time String and an event text. The list keeps the order it
         * was filled in, and no sorting is done here.
         */
        public static class DevelopingBean {
            private String event;
            private String time;

            public String getEvent() {
                return event;
            }

            public String getTime() {
                return time;
            }
        }

        /**
         * An investor entry with a name and an avatar address.
         */
        public static class InvestmentDataBean {
            private String avatar;
            private String name;

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * A named link whose url is a String and is not checked here.
         */
        public static class LinkDataBean {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A team member with a name, a position and an avatar, all Strings.
         */
        public static class TeamDataBean {
            private String avatar;
            private String name;
            private String position;

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }

            public String getPosition() {
                return position;
            }
        }
    }
}
