/*
 * A list of feedback categories, each a problem_type value with a type_name. Both are read-only
 * and null unless filled from outside.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class FeedBackTypeInfo extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String problem_type;
        private String type_name;

        public String getProblem_type() {
            return problem_type;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
