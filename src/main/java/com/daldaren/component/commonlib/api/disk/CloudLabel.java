package com.daldaren.component.commonlib.api.disk;

/**
 * A disk file label (file tag) as the server lists it.
 */
public class CloudLabel {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
