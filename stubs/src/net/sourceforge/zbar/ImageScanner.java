/*
 * Stand-in for ZBar's Android library (its native code cannot load on the JVM): scans a Y800
 * image for the enabled symbologies (CODE39 as Code 39, I25 as Interleaved 2 of 5) with
 * com.google.zxing:core.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    private static final int[] SYMBOLOGIES = {Symbol.CODE39, Symbol.I25};

    private final Set<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
    private int xDensity = 1;
    private int yDensity = 1;
    private List<Symbol> results = Collections.emptyList();

    public void setConfig(int symbology, int config, int value) {
        switch (config) {
            case Config.ENABLE:
                for (int each : symbology == Symbol.NONE ? SYMBOLOGIES : new int[]{symbology}) {
                    final BarcodeFormat format = format(each);
                    // Symbologies other than Code 39 and Interleaved 2 of 5 are silently ignored
                    // here, unlike ZBar, which supports many more.
                    if (format == null) continue;
                    if (value != 0) enabled.add(format); else enabled.remove(format);
                }
                break;
            // Only zero versus nonzero matters in scanImage; the spacing itself is ignored,
            // whereas ZBar scans every n-th column.
            case Config.X_DENSITY:
                xDensity = value;
                break;
            case Config.Y_DENSITY:
                yDensity = value;
                break;
        }
    }

    /**
     * @return the number of symbols found; getResults() holds them
     */
    public int scanImage(Image image) {
        results = new ArrayList<>();
        if (enabled.isEmpty() || !"Y800".equals(image.getFormat()) && !"GREY".equals(image.getFormat())) {
            return 0;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = image.getData();
        // ZXing reads bars along the rows; with the row scan switched off, the columns are read.
        if (yDensity == 0 && xDensity != 0) {
            luminance = transpose(luminance, width, height);
            width = image.getHeight();
            height = image.getWidth();
        }
        final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(enabled));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            final Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))), hints);
            results.add(new Symbol(result.getBarcodeFormat() == BarcodeFormat.ITF ? Symbol.I25 : Symbol.CODE39,
                    result.getText()));
        } catch (NotFoundException e) {
            // nothing readable in this frame
        }
        // At most one, since MultiFormatReader decodes a single result, while ZBar counts every
        // symbol it finds.
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }

    private static BarcodeFormat format(int symbology) {
        switch (symbology) {
            case Symbol.CODE39:
                return BarcodeFormat.CODE_39;
            case Symbol.I25:
                return BarcodeFormat.ITF;
            default:
                return null;
        }
    }

    private static byte[] transpose(byte[] data, int width, int height) {
        final byte[] transposed = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                transposed[x * height + y] = data[y * width + x];
            }
        }
        return transposed;
    }
}
