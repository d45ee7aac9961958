package event;

/**
 * 过滤决策枚举
 */
public enum PolicyDecision {
    //表示接受该事件
    ACCEPT,
    //表示拒绝该事件
    DENY
}
