/*
 * Adds nothing to CompatApi5; ViewCompat.getInstance selects it on API level 7.
 */
package ui.compat;

public class CompatApi7 extends CompatApi5 {
}
