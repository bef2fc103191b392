/*
 * Mutable holder for one popup item: an int ID, a name, a type_id and a problem_type, each with a
 * plain getter and setter and no validation.
 */
package com.albeza.albeza_shop.model;

public class PopupItemInfo {
    private int ID;
    private String name;
    private String type_id;
    private String problem_type;

    public int getID() {
        return ID;
    }

    /**
     * Any int is accepted, and 0 is also the value before setID is called.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getProblem_type() {
        return problem_type;
    }

    public void setProblem_type(String problem_type) {
        this.problem_type = problem_type;
    }
}
