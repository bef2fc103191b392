package com.albeza.albeza_shop.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;

/**
 * The {header:{succeed,errMsg}} part of every server reply. It has no body field, because the
 * subclasses declare their own typed body and Gson rejects two fields of one name.
 */
public class JsonHeader<T> implements Serializable {
    private HeaderEntity header;

    public HeaderEntity getHeader() {
        return header;
    }

    /** The reply read for its header, or null when the reply is unreadable or has no header. */
    public static JsonHeader<?> parse(String reply) {
        try {
            JsonHeader<?> parsed = new Gson().fromJson(reply, JsonHeader.class);
            return parsed == null || parsed.header == null ? null : parsed;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class HeaderEntity implements Serializable {
        private boolean succeed;
        private String errMsg;

        public boolean getSucceed() {
            return succeed;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
