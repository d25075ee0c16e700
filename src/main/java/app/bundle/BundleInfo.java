/*
 * Holds one bundle path string in a public, mutable field.
 */
package app.bundle;

public class BundleInfo {

    public String bundlePath;

    public BundleInfo(String bundlePath) {
        this.bundlePath = bundlePath;
    }
}
