package anet.channel.util;

/**
 * Stand-in for the string helper that ships with the Umeng push SDK.
 */
public class StringUtils {
    /** True when the text holds a character other than white space. */
    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
