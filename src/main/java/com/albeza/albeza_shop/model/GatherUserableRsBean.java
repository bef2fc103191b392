/*
 * A list of channels, each a name with its rate. The rate is a String, so it needs parsing before
 * any arithmetic.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class GatherUserableRsBean extends JsonHeader {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String channelName;
        private String rate;

        public String getChannelName() {
            return channelName;
        }

        public String getRate() {
            return rate;
        }
    }
}
