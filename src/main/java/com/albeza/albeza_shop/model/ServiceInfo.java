/*
 * Paged reply of service providers. The body carries agentNo, parentNode and res, where res holds
 * an array of Content entries with first and last page flags. Each Content has a bp id, type and
 * name, and an isApply mark that callers may set.
 */
package com.albeza.albeza_shop.model;

public class ServiceInfo extends JsonHeader {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private Res res;
        private String agentNo;
        private String parentNode;

        public Res getRes() {
            return res;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public String getParentNode() {
            return parentNode;
        }

        public static class Res {
            /**
             * An array rather than a list: null when absent, otherwise sized to the JSON array.
             */
            private Content[] content;
            private boolean firstPage;
            private boolean lastPage;

            public Content[] getContent() {
                return content;
            }

            /**
             * These boolean getters use the get prefix, and both flags are false when their keys
             * are missing.
             */
            public boolean getFirstPage() {
                return firstPage;
            }

            public boolean getLastPage() {
                return lastPage;
            }

            public static class Content {
                private String bp_id;
                private String bp_type;
                private String bp_name;
                private boolean isApply;

                public String getBp_id() {
                    return bp_id;
                }

                public String getBp_type() {
                    return bp_type;
                }

                public String getBp_name() {
                    return bp_name;
                }

                public boolean isApply() {
                    return isApply;
                }

                /**
                 * Changes only this parsed object; the mark stays false until the reply or a
                 * caller sets it.
                 */
                public void setIsApply(boolean isApply) {
                    this.isApply = isApply;
                }
            }
        }
    }
}
