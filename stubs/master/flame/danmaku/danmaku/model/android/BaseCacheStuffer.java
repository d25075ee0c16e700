// Stand-in for DanmakuFlameMaster's BaseCacheStuffer: how an item's content is measured and drawn.
package master.flame.danmaku.danmaku.model.android;

public abstract class BaseCacheStuffer {
    public abstract static class Proxy {
    }
}
