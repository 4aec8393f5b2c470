// Stand-in for Umeng analytics' MobclickAgent: no analytics are kept, so there is nothing to
// save before the process is killed.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onKillProcess(Context context) {
    }
}
