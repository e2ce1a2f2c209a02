// Stand-in for the terminal SDK's com.pos.sdk.printer.PosPrinterInfo.
package com.pos.sdk.printer;

public class PosPrinterInfo {
    /** Dots per line of the print head. */
    public int mPixelX;
}
