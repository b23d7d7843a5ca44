/** Stand-in for the Xiaomi push SDK's command result (not served); result code 0 is success. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> arguments;

    MiPushCommandMessage(String command, List<String> arguments) {
        this.command = command;
        this.arguments = arguments;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return 0;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }
}
