package common.helper.result;

import com.google.zxing.Result;

/**
 * A decoded code handed from the decoder to the scan screen.
 */
public final class SipCallMgr {
    private final Result result;

    public SipCallMgr(Result result) {
        this.result = result;
    }

    public String getResultText() {
        return result.getText();
    }
}
