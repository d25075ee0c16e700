// Stand-in for pjsua2's AudioMediaRecorder: a recorder port bound to a file path; no audio is written.
package org.pjsip.pjsua2;

public class AudioMediaRecorder extends AudioMedia {
    private String filename;

    public void createRecorder(String filename) throws Exception {
        if (filename == null || filename.isEmpty()) {
            throw new Exception("Invalid file name");
        }
        if (this.filename != null) {
            throw new Exception("Recorder already created");
        }
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void delete() {
        filename = null;
    }
}
