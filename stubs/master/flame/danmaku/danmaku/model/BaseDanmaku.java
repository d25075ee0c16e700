// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment item with its style and show time.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int underlineColor;
    public int textShadowColor;
    public int borderColor;
    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    // Play time in milliseconds at which the item appears.
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
