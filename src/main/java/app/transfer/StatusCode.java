/*
 * HTTP status values plus local codes; FileDownloader uses ERROR for failures that have no usable
 * server status.
 */
package app.transfer;

public interface StatusCode {
    int OK = 200;

    int BAD_REQUEST = 400;
    int UNAUTHORIZED = 401;
    int UNAUTHORIZED_ALT = 401;
    int FORBIDDEN = 403;
    int NOT_FOUND = 404;
    int ERROR = -1;

    //自定义错误码
    int UNKNOWN_ERROR = -1000;
    int SERVER_CODE_5050 = 5050;
    int SERVER_CODE_5051 = 5051;
    int SERVER_CODE_5052 = 5052;
    int SERVER_CODE_5053 = 5053;
}
