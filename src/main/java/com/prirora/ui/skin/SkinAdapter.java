/*
 * Lists skin names as plain text rows, colouring the row whose name matches the current skin path,
 * and gives each row its own click listener. A click builds an AspectJ join point and hands a
 * SkinAdapterClick closure to TraceDispatcher.aroundClick. The skin change itself sits in the
 * static dispatchItemClick, which sets and refreshes the theme and then re-binds the list.
 */
package com.prirora.ui.skin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

import app.aspect.TraceDispatcher;
import app.skin.SkinAdapterClick;
import app.skin.theme.CloudThemeHelper;

/** The skins the build names (manifest themeDefault / themeOther), the one in use marked. */
public class SkinAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> themes;

    public SkinAdapter(Context context, List<String> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. Padding, text, colour and listener
        // are all set again because it still carries the previous row's values.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 16 dp in pixels, truncated: at density 1.5 this is 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        String theme = themes.get(position);
        text.setText(theme);
        // The name must follow a slash, with or without .skin: for theme blue, a path ending in
        // /blue.skin matches but one ending in /lightblue does not.
        boolean inUse = CloudThemeHelper.getCurrentSkinPath(context).endsWith("/" + theme)
                || CloudThemeHelper.getCurrentSkinPath(context).endsWith("/" + theme + ".skin");
        text.setTextColor(inUse ? Color.rgb(0x2F, 0x6F, 0xDE) : Color.BLACK);
        text.setOnClickListener(new SkinItemClickListener(this, theme));
        return text;
    }

    /** A skin row: applies that skin (through the click aspect, as the app's other clicks). */
    public static class SkinItemClickListener implements View.OnClickListener {
        private static final JoinPoint.StaticPart JOIN_POINT;

        static {
            Factory factory = new Factory("SkinAdapter.java", SkinItemClickListener.class);
            JOIN_POINT = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick",
                    "com.prirora.ui.skin.SkinAdapter$SkinItemClickListener", "android.view.View", "v", "", "void"), 0);
        }

        final SkinAdapter adapter;
        final String theme;

        SkinItemClickListener(SkinAdapter adapter, String theme) {
            this.adapter = adapter;
            this.theme = theme;
        }

        @Override
        public void onClick(View v) {
            try {
                JoinPoint jp = Factory.makeJP(JOIN_POINT, this, this, v);
                // Whatever the advice throws, checked or not, is rethrown wrapped in a
                // RuntimeException.
                TraceDispatcher.aspectOf().aroundClick(new SkinAdapterClick(new Object[]{this, v, jp}).linkClosureAndJoinPoint(69648));
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
        }

        public static void dispatchItemClick(SkinItemClickListener listener, View v, JoinPoint joinPoint) {
            Context context = listener.adapter.context;
            CloudThemeHelper.setTheme(context, listener.theme);
            CloudThemeHelper.refreshTheme(context);
            // Re-binding runs getView again, so the in-use colour is recomputed against the skin
            // path as it stands after the change.
            listener.adapter.notifyDataSetChanged();
        }
    }
}
