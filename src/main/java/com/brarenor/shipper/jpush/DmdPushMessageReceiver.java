/*
 * Subclasses JPush's message receiver with no overrides, keeping its default callbacks.
 */
package com.brarenor.shipper.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class DmdPushMessageReceiver extends JPushMessageReceiver {}
