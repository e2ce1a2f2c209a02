/*
 * Declares an empty public class with no members.
 */
package com.tormerix.commu;

public class HttpCommu {
}
