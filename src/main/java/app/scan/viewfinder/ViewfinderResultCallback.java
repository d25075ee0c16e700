/*
 * Forwards each possible result point that ZXing's decoder reports through ResultPointCallback to
 * the ViewfinderView given at construction, via addPossibleResultPoint.
 */
package app.scan.viewfinder;

import com.daldaren.yuntongxun.sdk.widgets.zxing.view.ViewfinderView;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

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
