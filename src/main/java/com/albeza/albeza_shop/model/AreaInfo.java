/*
 * A list of areas, each a city name paired with its code. The list and both fields have getters
 * only, so they stay null unless filled from outside.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class AreaInfo extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String groupCity;
        private String groupCode;

        public String getGroupCity() {
            return groupCity;
        }

        public String getGroupCode() {
            return groupCode;
        }
    }
}
