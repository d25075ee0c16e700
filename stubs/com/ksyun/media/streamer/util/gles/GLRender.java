// Stand-in for KSY streamer's GLRender: the GL render context filters attach to; nothing is rendered here.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
