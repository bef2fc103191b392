package com.albeza.albeza_shop.model;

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
