/*
 * A Fragment base that forwards requests to register dynamically created views for skinning to its
 * host. onAttach takes the host context as the handler if it implements DynamicViewHandler, and
 * both dynamicAddView overloads delegate to it. Layouts are inflated with the host Activity's
 * LayoutInflater.
 */
package com.daldaren.component.commonlib.skinlibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.common.lib.skin.attr.entity.DynamicAttr;
import app.core.common.lib.skin.listener.DynamicViewHandler;

import java.util.List;

public class SkinBaseFragment extends Fragment implements DynamicViewHandler {
    private DynamicViewHandler dynamicDelegate;

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (dynamicDelegate != null) {
            dynamicDelegate.dynamicAddView(view, pDAttrs);
        } else {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }
    }

    /**
     * 使用宿主 Activity 的 LayoutInflater 加载布局
     */
    @SuppressWarnings("deprecation")
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getActivity().getLayoutInflater();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement DynamicViewHandler leaves the delegate null, which
            // makes the list overload throw.
            dynamicDelegate = (DynamicViewHandler) context;
        } catch (ClassCastException e) {
            dynamicDelegate = null;
        }
    }

    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        dynamicDelegate.dynamicAddView(view, attrName, attrValueResId);
    }
}
