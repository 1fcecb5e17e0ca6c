/*
 * A concrete activity that inherits all callback handling from WXCallbackActivity unchanged.
 */
package com.lorberex.mechlion.wxapi;

public class WXEntryActivity extends WXCallbackActivity {
}
