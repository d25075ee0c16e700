// Stand-in for pjsua2's PersistentObject: a config that can be written to and read from a document.
package org.pjsip.pjsua2;

public abstract class PersistentObject {
    public abstract void readObject(ContainerNode node) throws Exception;

    public abstract void writeObject(ContainerNode node) throws Exception;
}
