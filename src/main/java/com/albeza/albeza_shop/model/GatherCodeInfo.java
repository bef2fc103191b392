/*
 * Three nested empty classes that hold no data; only the innermost is Serializable.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class GatherCodeInfo {

    public static class BodyBean {

        public static class ZjxladderBean implements Serializable {
        }
    }
}
