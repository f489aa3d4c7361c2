// Stand-in for the Walle channel reader: a build made here carries no APK signing-block channel,
// so there is never a channel to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
