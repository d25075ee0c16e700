/*
 * Template holding FormDetail entries in fields and FormItem entries in details.
 */
package com.daldaren.work.api2;

import java.util.List;

public class FormTemplate {
    public List<FormDetail> fields;
    public List<FormItem> details;
}
