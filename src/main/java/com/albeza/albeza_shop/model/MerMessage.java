/*
 * Paged list of messages. The body holds the content list and a separate totalElements count. Each
 * Content carries one message's texts, image references, link, show status and two long
 * timestamps.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerMessage extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * Null, not empty, when the key is absent. totalElements comes from its own key, so it
         * need not equal content.size().
         */
        private List<Content> content;
        private int totalElements;

        public List<Content> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }
    }

    public static class Content {
        private String nt_id;
        private String title;
        private String title_img;
        private String message_img;
        private String content;
        private String link;
        private String show_status;
        /**
         * Read as a long, so a JSON number with a fraction, such as 12.5, fails the parse.
         */
        private long issued_time;
        private long create_time;

        public String getNt_id() {
            return nt_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_img() {
            return title_img;
        }

        public String getMessage_img() {
            return message_img;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getShow_status() {
            return show_status;
        }

        public long getIssued_time() {
            return issued_time;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
