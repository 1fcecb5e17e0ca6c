// Stand-in for com.tencent.a.a.a.a.g, a class of an old WeChat SDK that is in no served artifact.
// The app reaches it only by reflection (LoginActivity.cleanWXLeak), so it is empty.
package com.tencent.a.a.a.a;

public class g {
}
