// Stand-in for the privacy-compliance SDK's event: flag 1 means the user agreed, flag 5 means the
// app may go on.
package com.admobile.olduserandcompliance.bean.base;

public class PrivacyEvent {

    private final int flag;

    public PrivacyEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
