/*
 * City lookup reply whose body gives the city, the provinces value and an all value, each a string
 * left null when absent.
 */
package com.albeza.albeza_shop.model;

public class NewCityinfo extends JsonHeader {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String city;
        private String provinces;
        private String all;

        public String getCity() {
            return city;
        }

        public String getProvinces() {
            return provinces;
        }

        public String getAll() {
            return all;
        }
    }
}
