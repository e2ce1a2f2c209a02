// Stand-in for the ZBar barcode-scan screen (com.tormerix.zbar.ZbarScanActivity) that
// ScanBinder.startScanZbar opens: the same picture-in, ZXing-decoded, "BarcodeResultAction"-out
// screen as the MipcaActivityCapture stand-in (present(path) feeds both).
package com.tormerix.zbar;

import com.tormerix.zxing.MipcaActivityCapture;

public class ZbarScanActivity extends MipcaActivityCapture {
}
