/*
 * Reply whose body carries one plannedSpeedUrl string, null when the key or the body is absent.
 */
package com.albeza.albeza_shop.model;

public class ShowPlannedSpeedInfo extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String plannedSpeedUrl;

        public String getPlannedSpeedUrl() {
            return plannedSpeedUrl;
        }
    }
}
