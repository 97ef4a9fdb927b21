/*
 * Stand-in for ZBar's Android library (its native code cannot load on the JVM): a camera frame.
 * Only the "Y800" format (8-bit luminance, as the first plane of the camera's NV21 frames) is read.
 */
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }
}
