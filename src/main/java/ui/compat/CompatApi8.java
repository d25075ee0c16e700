/*
 * Adds nothing to CompatApi7; ViewCompat.getInstance selects it on API levels 8 through 10.
 */
package ui.compat;

public class CompatApi8 extends CompatApi7 {
}
