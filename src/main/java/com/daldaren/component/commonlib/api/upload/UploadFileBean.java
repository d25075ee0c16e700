package com.daldaren.component.commonlib.api.upload;

import java.util.List;

/**
 * An upload asked for by a web page: the files (form field name and local uri), extra form
 * fields and headers (a JSON string or a map), and the target url.
 */
public class UploadFileBean {
    public List<FileItem> files;
    public Object formData;
    public Object header;
    public String url;

    public static class FileItem {
        public String name;
        public String uri;
    }
}
