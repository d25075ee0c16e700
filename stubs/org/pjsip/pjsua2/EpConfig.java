// Stand-in for pjsua2's EpConfig: endpoint settings (user agent, log, media).
package org.pjsip.pjsua2;

/**
 * Saves and loads only the user agent, thread count, NAT type in SDP, four log fields and the
 * clock rate, while pjsua2's EpConfig persists every field of its three configs.
 */
public class EpConfig extends PersistentObject {
    private final UaConfig uaConfig = new UaConfig();
    private final LogConfig logConfig = new LogConfig();
    private final MediaConfig medConfig = new MediaConfig();

    public UaConfig getUaConfig() {
        return uaConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public MediaConfig getMedConfig() {
        return medConfig;
    }

    @Override
    public void readObject(ContainerNode node) throws Exception {
        ContainerNode ep = node.readContainer("EpConfig");
        ContainerNode ua = ep.readContainer("UaConfig");
        uaConfig.setUserAgent(ua.readString("userAgent", uaConfig.getUserAgent()));
        uaConfig.setThreadCnt(ua.readNumber("threadCnt", uaConfig.getThreadCnt()));
        uaConfig.setNatTypeInSdp((int) ua.readNumber("natTypeInSdp", uaConfig.getNatTypeInSdp()));
        ContainerNode log = ep.readContainer("LogConfig");
        logConfig.setLevel(log.readNumber("level", logConfig.getLevel()));
        logConfig.setDecor(log.readNumber("decor", logConfig.getDecor()));
        logConfig.setFilename(log.readString("filename", logConfig.getFilename()));
        logConfig.setFileFlags(log.readNumber("fileFlags", logConfig.getFileFlags()));
        ContainerNode med = ep.readContainer("MediaConfig");
        medConfig.setClockRate(med.readNumber("clockRate", medConfig.getClockRate()));
    }

    @Override
    public void writeObject(ContainerNode node) throws Exception {
        ContainerNode ep = node.writeNewContainer("EpConfig");
        ContainerNode ua = ep.writeNewContainer("UaConfig");
        ua.write("userAgent", uaConfig.getUserAgent());
        ua.write("threadCnt", uaConfig.getThreadCnt());
        ua.write("natTypeInSdp", uaConfig.getNatTypeInSdp());
        ContainerNode log = ep.writeNewContainer("LogConfig");
        log.write("level", logConfig.getLevel());
        log.write("decor", logConfig.getDecor());
        log.write("filename", logConfig.getFilename());
        log.write("fileFlags", logConfig.getFileFlags());
        ContainerNode med = ep.writeNewContainer("MediaConfig");
        med.write("clockRate", medConfig.getClockRate());
    }
}
