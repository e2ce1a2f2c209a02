/*
 * Holds one validation code with its numeric id and a type string, exposed through getters and
 * setters.
 */
package com.raldario.baatli.model;

public class ValidationCode {
    /**
     * Not set by the constructor and without an accessor here, so it keeps the default 0 unless
     * code in this package assigns it.
     */
    int id;
    int  IdValidationCode;
    String ValidationCode;
    String typeValidation;

    public ValidationCode(int idValidationCode, String validationCode, String typeValidation) {
        IdValidationCode = idValidationCode;
        ValidationCode = validationCode;
        this.typeValidation = typeValidation;
    }

    public int getIdValidationCode() {
        return IdValidationCode;
    }

    public void setIdValidationCode(int idValidationCode) {
        IdValidationCode = idValidationCode;
    }

    public String getValidationCode() {
        return ValidationCode;
    }

    public void setValidationCode(String validationCode) {
        ValidationCode = validationCode;
    }

    public String getTypeValidation() {
        return typeValidation;
    }

    public void setTypeValidation(String typeValidation) {
        this.typeValidation = typeValidation;
    }
}
