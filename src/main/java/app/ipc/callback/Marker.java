/*
 * Declares no methods, so implementing it gives a class a type tag and nothing more.
 */
package app.ipc.callback;

public interface Marker {
}
