// Stand-in for pjsua2's LogWriter: the application's receiver of library log lines.
package org.pjsip.pjsua2;

public class LogWriter {
    public void write(LogEntry entry) {
    }

    public void delete() {
    }
}
