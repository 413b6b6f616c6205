package com.brarenor.shipper.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 二维码扫描：扫描结果以SCAN_RESULT返回
 */
public class DmdCaptureActivity extends CaptureActivity {
}
