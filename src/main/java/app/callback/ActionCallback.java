/*
 * Pair of callbacks run when a prompt is confirmed or cancelled.
 */
package app.callback;

public interface ActionCallback {
    /**
     * 确定回调
     */
    void onConfirm();
    /**
     * 取消回调
     */
    void cancel();
}
