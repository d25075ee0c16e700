// Stand-in for pjsua2's LogConfig: log level, decoration flags, file and writer.
package org.pjsip.pjsua2;

public class LogConfig {
    // All decoration bits on by default; callers clear the ones they do not want.
    private long decor = 0x1ff;
    private long level = 5;
    private String filename = "";
    private long fileFlags;
    private LogWriter writer;

    public LogWriter getWriter() {
        return writer;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileFlags() {
        return fileFlags;
    }

    public void setFileFlags(long fileFlags) {
        this.fileFlags = fileFlags;
    }
}
