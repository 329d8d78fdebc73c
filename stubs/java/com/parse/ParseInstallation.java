// Stand-in for Parse's ParseInstallation (Parse can't be reached here): this device's installation,
// kept locally.
package com.parse;

public class ParseInstallation extends ParseObject {
    private static final ParseInstallation sCurrentInstallation = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return sCurrentInstallation;
    }
}
