/*
 * Paged reply: the body wraps res, which holds one page of content with flags that mark the first
 * and last page.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ServerApplyInfo extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public static class ResBean {
            private List<ContentBean> content;
            /**
             * Both flags default to false when absent, so a reply without them reads as a middle
             * page.
             */
            private boolean firstPage;
            private boolean lastPage;

            public List<ContentBean> getContent() {
                return content;
            }

            public boolean isFirstPage() {
                return firstPage;
            }

            public boolean isLastPage() {
                return lastPage;
            }
        }
    }
}
