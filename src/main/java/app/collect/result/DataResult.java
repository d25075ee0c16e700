/*
 * Wraps the outcome of a load or change in a Status and, depending on the factory used, a list, a
 * single item or a numeric status code. Fields that a factory does not set stay null. The
 * constructor is private and every field is final, so each instance comes from a static factory
 * and never changes. Readers should branch on status first. For example, content(list) sets
 * dataList and leaves singleData and statusCode null, while error(7) gives status Error,
 * statusCode 7 and no data.
 */
package app.collect.result;

import com.daldaren.collect.common.bean.Status;

import java.util.List;

public class DataResult<T> {
    public final Status status;
    public final List<T> dataList;
    public final T singleData;
    public final Integer statusCode;

    private DataResult(final Status status, final List<T> dataList, final T singleData, final Integer statusCode) {
        this.status = status;
        this.dataList = dataList;
        this.singleData = singleData;
        this.statusCode = statusCode;
    }

    public static <T> DataResult<T> completed(final Integer statusCode) {
        return new DataResult<>(Status.Completed, null, null, statusCode);
    }

    public static <T> DataResult<T> content(final List<T> dataList) {
        return new DataResult<>(Status.Content, dataList, null, null);
    }

    public static <T> DataResult<T> delCompleted(final Integer statusCode) {
        return new DataResult<>(Status.DelCompleted, null, null, statusCode);
    }

    public static <T> DataResult<T> delError(final Integer statusCode) {
        return new DataResult<>(Status.DelError, null, null, statusCode);
    }

    public static<T> DataResult<T> empty() {
        return empty(null);
    }

    public static<T> DataResult<T> empty(final List<T> dataList) {
        return new DataResult<>(Status.Empty, dataList, null, null);
    }

    public static <T> DataResult<T> error(final Integer statusCode) {
        return error(null, statusCode);
    }

    public static <T> DataResult<T> error(final List<T> dataList, final Integer statusCode) {
        return new DataResult<>(Status.Error, dataList, null, statusCode);
    }

    public static<T> DataResult<T> loading() {
        return loading(null);
    }

    public static<T> DataResult<T> loading(final List<T> dataList) {
        return new DataResult<>(Status.Loading, dataList, null, null);
    }

    /**
     * Single-item overload. A call with a List argument picks content(List) instead, because it is
     * the more specific match, so the list lands in dataList and not in singleData.
     */
    public static <T> DataResult<T> content(final T singleData) {
        return new DataResult<>(Status.Content, null, singleData, null);
    }

}
