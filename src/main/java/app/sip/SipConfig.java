/*
 * Builds and caches pjsua2 endpoint and transport configuration in a singleton. The first getter
 * call after construction or invalidate() fills the endpoint config from app settings: log writer,
 * optional log file, user agent, one worker thread, NAT type in SDP and a 44100 Hz clock rate.
 * Endpoint and main transport settings can also be written to, or read from, a JSON file at appDir
 * plus configFileName, so setAppDir should be called before saving.
 */
package app.sip;

import com.daldaren.component.commonlib.MyApplication;

import app.util.SettingsHelper;

import java.io.File;

import org.pjsip.pjsua2.ContainerNode;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.JsonDocument;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;

public class SipConfig {

    private static SipConfig instance;
    private String appDir;
    private String configFileName = "pjsua2.json";
    private EpConfig endpointConfig;
    private TransportConfig sipTransport;
    private TransportConfig altTransportConfig;
    /**
     * False until a getter triggers initEndpointConfig; invalidate resets it, so the next getter
     * re-applies the settings onto the same EpConfig rather than a fresh one.
     */
    private boolean loaded;
    private SipLogWriter logWriter;
    public SettingsHelper settings;

    public static SipConfig getInstance() {
        if (instance == null) {
            instance = new SipConfig();
        }
        return instance;
    }

    private SipConfig() {
        sipTransport = new TransportConfig();
        altTransportConfig = new TransportConfig();
        endpointConfig = new EpConfig();
        loaded = false;
    }

    private void ensureLoaded() {
        if (!loaded) {
            initEndpointConfig();
            loaded = true;
        }
    }

    private boolean initEndpointConfig() {
        settings = SettingsHelper.getInstance(MyApplication.getApp().getContext());

        final String pathJson = appDir + "/" + configFileName;

        // A new SipLogWriter is attached each time; the decor mask below clears both the 0x80 and
        // 0x100 bits and keeps every other decor bit.
        LogConfig logConfig = endpointConfig.getLogConfig();
        logConfig.setWriter(logWriter = new SipLogWriter());
        // 去掉换行与回车修饰 (0x80 | 0x100)
        logConfig.setDecor(logConfig.getDecor() & ~0x180L);
        if (settings.isLogToFileEnabled()) {
            final File f = SettingsHelper.getLogFile(MyApplication.getApp().getContext(), true);
            if (f != null) {
                endpointConfig.getLogConfig().setFilename(f.getAbsolutePath());
                endpointConfig.getLogConfig().setFileFlags(4360L);
            }
        }

        UaConfig uaConfig = endpointConfig.getUaConfig();
        uaConfig.setUserAgent(settings.getUserAgent(MyApplication.getApp().getContext()));
        // A single pjsua2 worker thread handles the user agent's events.
        uaConfig.setThreadCnt(1);
        // SDP 模式
        uaConfig.setNatTypeInSdp(0);
        endpointConfig.getMedConfig().setClockRate(44100);
        return true;
    }

    public void invalidate() {
        loaded = false;
    }

    /**
     * Reads the endpoint settings and the SipTransport container; the alternate transport is not
     * read. Errors are printed, and the JsonDocument is deleted on both paths.
     */
    private void loadConfigFile(final String fileName) {
        JsonDocument json = new JsonDocument();
        try {
            json.loadFile(fileName);
            ContainerNode root = json.getRootContainer();
            // Endpoint config
            endpointConfig.readObject(root);
            // Transport config
            ContainerNode tcpNode = root.readContainer("SipTransport");
            sipTransport.readObject(tcpNode);
        } catch (Exception e) {
            System.out.println(e);
        }
        json.delete();
    }

    public EpConfig getEndpointConfig() {
        ensureLoaded();
        return endpointConfig;
    }

    public TransportConfig getAltTransportConfig() {
        ensureLoaded();
        return altTransportConfig;
    }

    public TransportConfig getTransportConfig() {
        ensureLoaded();
        return sipTransport;
    }

    public void saveConfigFile() {
        // Does not call ensureLoaded, so saving before any getter writes values not yet filled in
        // from settings; the alternate transport is not saved.
        final String pathJson = appDir + "/" + configFileName;
        JsonDocument json = new JsonDocument();
        try {
            json.writeObject(endpointConfig);
            ContainerNode tcpNode = json.writeNewContainer("SipTransport");
            sipTransport.writeObject(tcpNode);
            json.saveFile(pathJson);
        } catch (Exception e) {
            System.out.println(e);
        }
        json.delete();
    }

    /**
     * Both setters return this, so they can be chained.
     */
    public SipConfig setAppDir(final String appDir) {
        this.appDir = appDir;
        return this;
    }

    public SipConfig setConfigName(String configName) {
        configFileName = configName;
        return this;
    }

}
