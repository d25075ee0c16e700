// Stand-in for ARouter's NoRouteFoundException (arouter-api): no @Route class answers a path.
package com.alibaba.android.arouter.exception;

public class NoRouteFoundException extends RuntimeException {

    public NoRouteFoundException(String message) {
        super(message);
    }
}
