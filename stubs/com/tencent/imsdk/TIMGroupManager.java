/** Stand-in for the Tencent IM SDK (not served for the JVM): group join, which always succeeds and starts polling the group (see TIMManager). */
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager.getInstance().join(groupId, cb);
    }
}
