/*
 * Records one traced operation: its own id, the session it belongs to, the operation type id and
 * the date, kept as an unparsed string. It has only the all-fields constructor, so each instance
 * is created with all four values passed in, though any of them may be null.
 */
package com.raldario.baatli.model;

public class operation_tpe_trace {


    Integer ID_OPERATION_TRACE;
    Integer ID_SESSION;
    Integer ID_TYPE_OPERATION;
    /**
     * Kept as text, and nothing here checks or parses its format.
     */
    String Date_OP;

    public operation_tpe_trace(Integer ID_OPERATION_TRACE, Integer ID_SESSION, Integer ID_TYPE_OPERATION, String date_OP) {
        this.ID_OPERATION_TRACE = ID_OPERATION_TRACE;
        this.ID_SESSION = ID_SESSION;
        this.ID_TYPE_OPERATION = ID_TYPE_OPERATION;
        this.Date_OP = date_OP;
    }

    public Integer getID_OPERATION_TRACE() {
        return ID_OPERATION_TRACE;
    }

    public void setID_OPERATION_TRACE(Integer ID_OPERATION_TRACE) {
        this.ID_OPERATION_TRACE = ID_OPERATION_TRACE;
    }

    public Integer getID_SESSION() {
        return ID_SESSION;
    }

    public void setID_SESSION(Integer ID_SESSION) {
        this.ID_SESSION = ID_SESSION;
    }

    public Integer getID_TYPE_OPERATION() {
        return ID_TYPE_OPERATION;
    }

    public void setID_TYPE_OPERATION(Integer ID_TYPE_OPERATION) {
        this.ID_TYPE_OPERATION = ID_TYPE_OPERATION;
    }

    public String getDate_OP() {
        return Date_OP;
    }

    public void setDate_OP(String date_OP) {
        Date_OP = date_OP;
    }
}
