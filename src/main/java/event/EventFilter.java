package event;

import androidx.annotation.NonNull;

import com.bytedance.applog.event.EventBasicData;

import org.json.JSONObject;

/**
 * 过滤器接口
 */
public interface EventFilter {
    /**
     * Lets the caller rank filters against each other; this interface sets no range or rule for
     * ties.
     */
    int getOrder();

    /**
     * 根据事件内容决定是否丢弃
     *
     * @param eventType      事件类型
     * @param eventName      事件名
     * @param eventParams    事件属性
     * @param eventBasicData 事件基础数据
     * @return PolicyDecision.DENY 表示拒绝事件
     */
    PolicyDecision decide(int eventType, @NonNull String eventName, @NonNull JSONObject eventParams, @NonNull EventBasicData eventBasicData);
}
