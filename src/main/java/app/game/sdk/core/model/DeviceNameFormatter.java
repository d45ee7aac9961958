package app.game.sdk.core.model;

/**
 * 设备名称格式化
 */
public class DeviceNameFormatter {

    /**
     * Returns the name with its first letter upper-case, for example "xiaomi" as "Xiaomi".
     */
    public static String format(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
