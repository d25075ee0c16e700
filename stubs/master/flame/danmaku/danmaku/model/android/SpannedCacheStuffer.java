// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer: the stuffer for text with spans (images).
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
