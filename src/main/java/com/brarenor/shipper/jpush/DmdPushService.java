/*
 * Subclasses JPush's common service with no overrides, so its behaviour stays unchanged.
 */
package com.brarenor.shipper.jpush;

import cn.jpush.android.service.JCommonService;

public class DmdPushService extends JCommonService {}
