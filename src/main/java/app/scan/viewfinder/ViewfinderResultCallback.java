package app.scan.viewfinder;

import com.daldaren.yuntongxun.sdk.widgets.zxing.view.ViewfinderView;

import f.h.d.ResultPoint;
import f.h.d.ResultPointCallback;

public final class ViewfinderResultCallback implements ResultPointCallback {

    private final ViewfinderView viewfinder;

    public ViewfinderResultCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }

}
