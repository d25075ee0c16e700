/*
 * Public name and integer type for one form entry, with no behaviour.
 */
package com.daldaren.work.api2;

public class FormDetail {
    public String name;
    public int type;
}
