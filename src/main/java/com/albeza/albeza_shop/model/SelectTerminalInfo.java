/*
 * Reply whose body is a JSON array of strings, held as an ArrayList.
 */
package com.albeza.albeza_shop.model;

import java.util.ArrayList;

public class SelectTerminalInfo extends JsonHeader {
    private ArrayList<String> body;

    public ArrayList<String> getBody() {
        return body;
    }
}
