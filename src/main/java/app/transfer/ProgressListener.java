package app.transfer;

/**
 * Gets progress callbacks for a transfer identified by its tag.
 */
public interface ProgressListener {
    /**
    传入获取参数：
     * 1.唯一标识
     * 2.已完成字节数
     * 3.总字节数
     * 4.传输速率
     * 5.任务是否完成
     */
    void onProgress(String tag, long doneBytes, long totalBytes, long rate, boolean done);
}
