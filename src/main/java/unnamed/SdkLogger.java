/*
 * Writes error, info and warning logs under the YZSDK tag, each prefixed with the calling file,
 * line and method; nothing is written unless enabled is true.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public final class SdkLogger {

    private static boolean enabled = false;

    /**
     * 错误日志
     *
     * @param anything 日志对象
     */
    public static void logError(Object anything) {
        // Null objects are skipped, while the info and warning methods skip null or empty strings.
        if(!isEnabled() || anything == null) {
            return;
        }
        Log.e("YZSDK", buildLogMessage(anything));
    }


    /**
     * 信息日志
     *
     * @param info 日志信息
     */
    public static void logInfo(String info) {
        if(!isEnabled() || TextUtils.isEmpty(info)) {
            return;
        }

        Log.i("YZSDK", buildLogMessage(info));
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String buildLogMessage(Object str) {
        StringBuilder messageBuilder = new StringBuilder(24);
        String content = "CONTENT IS NONE";
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        // Index 4 counts past the stack-walk frames, buildLogMessage and the public log method, so
        // it points at the code that called logError, logInfo or logWarning.
        int minStackIndex = 4;

        // With a shorter stack the result is "CONTENT IS NONE", even when a message was given.
        if(stackElements.length > minStackIndex) {
            String fileName = stackElements[minStackIndex].getFileName();
            String methodName = stackElements[minStackIndex].getMethodName();
            int line = stackElements[minStackIndex].getLineNumber();

            // Capitalizes the first letter, e.g. onCreate becomes OnCreate.
            methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

            if(str != null) {
                content = str.toString();
            }

            // The result looks like (MainActivity.java:42)->OnCreate : message.
            messageBuilder.append("(").append(fileName).append(':').append(line).append(")->") .append(methodName).append(" : ").append(content);
            content = messageBuilder.toString();
        }

        return content;
    }


    public static void logWarning(String message) {
        if(!isEnabled() || TextUtils.isEmpty(message)) {
            return;
        }

        Log.w("YZSDK", buildLogMessage(message));
    }

}
