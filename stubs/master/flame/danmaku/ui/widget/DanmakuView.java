// Stand-in for DanmakuFlameMaster's DanmakuView: keeps a play clock and draws the current items as still text lines.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    // How long an item stays on screen, in play-time milliseconds.
    private static final long DURATION = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> items = new ArrayList<>();
    /**
     * Unlike the library, only prepared and danmakuShown are ever called on this callback;
     * updateTimer and drawingFinished never are.
     */
    private DrawHandler.Callback callback;
    private DanmakuContext danmakuContext;
    private boolean prepared;
    private boolean started;
    private boolean paused = true;
    // Play time reached while paused, and the uptime the clock counts from while running.
    private long playTime;
    private long baseUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakuContext = context;
        items.clear();
        IDanmakus initial = parser == null ? null : parser.getDanmakus();
        if (initial != null) {
            for (BaseDanmaku item : initial) {
                items.add(item);
            }
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DrawHandler.Callback c = callback;
                if (prepared && c != null) {
                    c.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared) {
            return;
        }
        started = true;
        runClock();
    }

    public void pause() {
        if (started && !paused) {
            playTime = getCurrentTime();
            paused = true;
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void resume() {
        if (started && paused) {
            runClock();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    // Items are drawn directly; there is no cache to turn on.
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public long getCurrentTime() {
        return started && !paused ? SystemClock.uptimeMillis() - baseUptime : playTime;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        items.add(item);
        if (started && !paused) {
            schedule(item);
        }
    }

    public void removeAllLiveDanmakus() {
        Iterator<BaseDanmaku> it = items.iterator();
        while (it.hasNext()) {
            if (it.next().isLive) {
                it.remove();
            }
        }
        invalidate();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        items.clear();
        prepared = false;
        started = false;
        paused = true;
        playTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        float y = 0;
        // Every type is drawn alike, stacked down from the top without scrolling; style, shadow,
        // underline and border colours and the scroll speed factor go unused, unlike the library.
        for (BaseDanmaku item : items) {
            if (item.text != null && item.getTime() <= now && now < item.getTime() + DURATION) {
                float scale = danmakuContext == null ? 1f : danmakuContext.getScaleTextSize();
                paint.setTextSize((item.textSize > 0 ? item.textSize : 40f) * scale);
                paint.setColor(item.textColor);
                y += paint.getTextSize() + item.padding;
                canvas.drawText(item.text, 0, item.text.length(), item.padding, y, paint);
            }
        }
    }

    private void runClock() {
        paused = false;
        baseUptime = SystemClock.uptimeMillis() - playTime;
        for (BaseDanmaku item : items) {
            schedule(item);
        }
    }

    // Tells the callback when the item comes on screen and redraws when it comes and goes.
    private void schedule(final BaseDanmaku item) {
        long now = getCurrentTime();
        if (item.getTime() + DURATION <= now) {
            return;
        }
        if (item.getTime() >= now) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (items.contains(item)) {
                        DrawHandler.Callback c = callback;
                        if (c != null) {
                            c.danmakuShown(item);
                        }
                        invalidate();
                    }
                }
            }, item.getTime() - now);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, item.getTime() + DURATION - now);
    }
}
