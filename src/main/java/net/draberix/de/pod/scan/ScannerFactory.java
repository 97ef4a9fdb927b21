/*
 * Builds ZBar image scanners that read only Code 39 and Interleaved 2 of 5 barcodes, turning every
 * symbology off first and then enabling those two.
 */
package net.draberix.de.pod.scan;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class ScannerFactory {

    private boolean landscapeMode = false;

    public ImageScanner create() {
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
        scanner.setConfig(Symbol.CODE39, Config.ENABLE, 1);
        scanner.setConfig(Symbol.I25, Config.ENABLE, 1);

        // A density of 0 turns off scanning along that axis and 3 scans every third line, so each
        // mode scans in one direction only.
        if(landscapeMode) {
            scanner.setConfig(Symbol.NONE, Config.X_DENSITY, 0);
            scanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 3);
        } else {
            scanner.setConfig(Symbol.NONE, Config.X_DENSITY, 3);
            scanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 0);
        }

        return scanner;
    }

    private static final int CODE_LENGTH_CUSTOMS = 13;
    private static final int CODE_LENGTH_ROAD = 12;
    private static final int CODE_LENGTH_AIR_SEA = 26;

}
