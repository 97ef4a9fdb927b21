/*
 * Stand-in for ZBar's Android library (its native code cannot load on the JVM): the configuration
 * keys that ScannerFactory sets. Decoding is done by ImageScanner with ZXing.
 */
package net.sourceforge.zbar;

public class Config {
    /** 1 enables a symbology, 0 disables it. */
    public static final int ENABLE = 0;
    /** Scan every n-th column; 0 disables scanning across the columns. */
    public static final int X_DENSITY = 256;
    /** Scan every n-th row; 0 disables scanning along the rows. */
    public static final int Y_DENSITY = 257;
}
