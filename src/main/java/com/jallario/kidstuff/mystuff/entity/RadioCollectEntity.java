/*
 * Holds one page of subscribed albums as plain read-only fields. data lists the albums, and each
 * album holds its own list of tag rows. Apart from setData there are no setters, so a caller can
 * swap the whole list but cannot edit single albums.
 */
package com.jallario.kidstuff.mystuff.entity;

import java.util.List;

/**
 * Reply of get_radio_push_list / get_other_radio_push_list: the albums subscribed for automatic
 * push to the kid's card, one page.
 */
public class RadioCollectEntity {

    private String code;
    private String msg;
    /**
     * This can be null when the reply has no data array.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The album id, sent back as "abumId" to cancel the subscription.
         */
        private String id;
        private String icon;
        private String title;
        private String content;
        /**
         * This is a primitive int, so a missing programCount reads as 0, not null.
         */
        private int programCount;
        /**
         * This can be null. Each TipsBean exposes only a tipName string.
         */
        private List<TipsBean> tips;

        public String getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getProgramCount() {
            return programCount;
        }

        public List<TipsBean> getTips() {
            return tips;
        }

        public static class TipsBean {
            private String tipName;

            public String getTipName() {
                return tipName;
            }
        }
    }
}
