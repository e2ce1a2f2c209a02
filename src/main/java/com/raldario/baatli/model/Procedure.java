/*
 * Empty class: it declares no fields or methods and holds no state.
 */
package com.raldario.baatli.model;

public class Procedure {

}
