/*
 * Empty class with no fields or methods, so its instances carry only their type.
 */
package app.stream;

public class Marker  {
}
