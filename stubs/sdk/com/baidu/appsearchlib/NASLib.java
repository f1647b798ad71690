// Stand-in for Baidu's app-store channel statistics library: nothing is recorded or sent.
package com.baidu.appsearchlib;

import android.content.Context;

public class NASLib {

    public static void onclient(Context context) {
    }
}
