// Stand-in for KSY streamer's ImgTexFilterMgt: remembers the video beauty filter chosen.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilterMgt {
    private int filterType;

    // 0 turns filtering off; other values pick one of the library's filters.
    public void setFilter(GLRender glRender, int type) {
        filterType = type;
    }

    public int getFilterType() {
        return filterType;
    }
}
