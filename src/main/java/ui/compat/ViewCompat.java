package ui.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import app.util.AppLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ViewCompat {

    private static ViewCompat instance;

    /**
     * Checks run from newest to oldest, so each device gets the highest level its SDK supports.
     * API 9–10 get CompatApi8 and API 12–13 get CompatApi11.
     */
    public static ViewCompat getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                instance = new CompatApi16();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                instance = new CompatApi14();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                instance = new CompatApi11();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                instance = new CompatApi8();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                instance = new CompatApi7();
            } else {
                instance = new DefaultCompat();
            }
        }
        return instance;
    }

    public ViewCompat() {
        super();
    }

    /**
     * 设备是否有实体菜单键
     */
    public abstract boolean hasPermanentMenuKey(ViewConfiguration cfg);

    /**
     * 获取activity上所显示的logo，获取不到时返回应用的logo
     */
    public abstract Drawable getActivityIcon(Context cxt);

    /**
     * Merge two states as returned by {@link #getMeasuredState(View)}.
     *
     * @param curState The current state as returned from a view.
     * @param newState The new view state to combine.
     * @return Returns a new integer reflecting the combination of the two
     * states.
     */
    public abstract int combineMeasuredStates(int curState, int newState);

    /**
     * 获取view的测量状态值
     *
     * @param view 视图对象
     * @return View的状态值
     */
    public abstract int getMeasuredState(View view);

    /**
     * 将新状态的drawable，刷新到当前视图界面上
     *
     * @param view 视图对象
     */
    public abstract void jumpDrawablesToCurrentState(View view);

    /**
     * 设置新的状态到drawable上
     *
     * @param d drawable对象
     */
    public abstract void jumpToCurrentState(Drawable d);

    /**
     * 根据MeasureSpec和子视图的测量状态调整大小
     *
     * @param size               原始大小(像素)
     * @param measureSpec        传递进来的measureSpec
     * @param childMeasuredState 子视图的测量状态
     * @return 调整后的大小
     */
    public abstract int resolveSizeAndState(int size, int measureSpec, int childMeasuredState);

    /**
     * 创建PopupWindow对象
     */
    public abstract PopupWindow createPopupWindow(Context cxt, AttributeSet attrs, int defStyle, int defStyleRes);

    /**
     * 设置View的Activated状态
     *
     * @param view      view对象
     * @param activated 是否激活
     */
    public abstract void setActivatedState(View view, boolean activated);

    /**
     * 是否为长按事件
     */
    public abstract boolean isLongPress(KeyEvent event);

    /**
     * 设置覆盖在视图上的drawable
     *
     * @param view     视图对象
     * @param drawable 覆盖的drawable对象
     */
    public abstract void setOverlayDrawable(View view, Drawable drawable);

    public abstract CharSequence convertText(CharSequence text);

    /**
     * The search starts at the superclass of cls, so methods declared on cls itself are never
     * found. Private methods of ancestors are found, but must be made accessible before invoking.
     * Throws RuntimeException when no ancestor below Object declares a match.
     */
    public static Method findMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        Class<?> clazz = cls.getSuperclass();
        while (clazz != Object.class) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new RuntimeException("Method not found " + methodName);
    }

    /**
     * Returns null on any reflection failure, so null is ambiguous with a void or null-returning
     * target. Exceptions thrown by the target arrive wrapped as InvocationTargetException and are
     * only logged.
     */
    public static Object invokeMethodSafely(Method method, Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (IllegalArgumentException e) {
            AppLog.errorWithTrace("Safe invoke fail", "Invalid args", e);
        } catch (IllegalAccessException e) {
            AppLog.errorWithTrace("Safe invoke fail", "Invalid access", e);
        } catch (InvocationTargetException e) {
            AppLog.errorWithTrace("Safe invoke fail", "Invalid target", e);
        }
        return null;
    }
}
