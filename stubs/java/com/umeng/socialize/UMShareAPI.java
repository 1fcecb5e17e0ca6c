// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), which no registry serves. Sharing
// through a platform's own app is not rebuilt (see ShareAction), so no platform page ever answers
// and there is nothing to keep or release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** No platform page was started, so no result belongs to this API. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
