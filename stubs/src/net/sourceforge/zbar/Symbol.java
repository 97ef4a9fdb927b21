/*
 * Stand-in for ZBar's Android library (its native code cannot load on the JVM): one decoded
 * symbol, and the symbology numbers that ScannerFactory enables.
 */
package net.sourceforge.zbar;

public class Symbol {
    /** Stands for every symbology in ImageScanner.setConfig. */
    public static final int NONE = 0;
    /** Interleaved 2 of 5. */
    public static final int I25 = 25;
    /** Code 39. */
    public static final int CODE39 = 39;

    private final int type;
    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
