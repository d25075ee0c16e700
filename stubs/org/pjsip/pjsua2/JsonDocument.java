// Stand-in for pjsua2's JsonDocument: loads and saves persistent configs as a JSON file.
package org.pjsip.pjsua2;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JsonDocument {
    private ContainerNode root = new ContainerNode(new JSONObject());

    public void loadFile(String filename) throws Exception {
        byte[] data = Files.readAllBytes(new File(filename).toPath());
        root = new ContainerNode(new JSONObject(new String(data, StandardCharsets.UTF_8)));
    }

    public void saveFile(String filename) throws Exception {
        Files.write(new File(filename).toPath(), root.json.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    public ContainerNode getRootContainer() {
        return root;
    }

    public void writeObject(PersistentObject obj) throws Exception {
        obj.writeObject(root);
    }

    public ContainerNode writeNewContainer(String name) throws Exception {
        return root.writeNewContainer(name);
    }

    public void delete() {
        // Resets to an empty root in this stub, whereas SWIG-generated pjsua2 delete frees the
        // native document.
        root = new ContainerNode(new JSONObject());
    }
}
