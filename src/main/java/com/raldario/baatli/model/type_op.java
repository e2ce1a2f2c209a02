/*
 * Names an operation type by its id and label. The only constructor takes both, and setters change
 * them.
 */
package com.raldario.baatli.model;

public class type_op {

    Integer ID_OP;
    String NAME_OP;

    public type_op(Integer ID_OP, String NAME_OP) {
        this.ID_OP = ID_OP;
        this.NAME_OP = NAME_OP;
    }

    public Integer getID_OP() {
        return ID_OP;
    }

    public void setID_OP(Integer ID_OP) {
        this.ID_OP = ID_OP;
    }

    public String getNAME_OP() {
        return NAME_OP;
    }

    public void setNAME_OP(String NAME_OP) {
        this.NAME_OP = NAME_OP;
    }
}
