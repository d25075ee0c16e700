// Stand-in for pjsua2's TransportConfig: settings of one SIP transport.
package org.pjsip.pjsua2;

public class TransportConfig extends PersistentObject {
    private long port;

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }

    @Override
    public void readObject(ContainerNode node) throws Exception {
        // Only the port is persisted, unlike pjsua2's fuller TransportConfig.
        port = node.readNumber("port", port);
    }

    @Override
    public void writeObject(ContainerNode node) throws Exception {
        node.write("port", port);
    }
}
