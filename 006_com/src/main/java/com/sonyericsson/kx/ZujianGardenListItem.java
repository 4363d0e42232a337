/*
 * Declares an empty public class with no fields or methods.
 */
package com.sonyericsson.kx;

public class ZujianGardenListItem{

}
