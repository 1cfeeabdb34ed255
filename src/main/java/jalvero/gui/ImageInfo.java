/*
 * Size and foreground pixel count of an image, as the image windows show them; -1 marks a value
 * that is not known.
 */
package jalvero.gui;

public class ImageInfo {

    private int width;
    private int height;
    private int foregroundPixelsCount;

    public ImageInfo(int width, int height, int foregroundPixelsCount) {
        this.width = width;
        this.height = height;
        this.foregroundPixelsCount = foregroundPixelsCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getForegroundPixelsCount() {
        return foregroundPixelsCount;
    }

    /**
     * Counts the true pixels of an [x][y] array.
     */
    public static ImageInfo getImageInfo(boolean[][] image) {
        int count = 0;
        for (int i = 0; i < image.length; i++) {
            for (int j = 0; j < image[0].length; j++) {
                if (image[i][j]) {
                    count++;
                }
            }
        }
        return new ImageInfo(image.length, image[0].length, count);
    }

    /**
     * Counts the pixels of value 1 of an [x][y] array; 0 and OUTER_POINT are background.
     */
    public static ImageInfo getImageInfo(byte[][] image) {
        int count = 0;
        for (int i = 0; i < image.length; i++) {
            for (int j = 0; j < image[0].length; j++) {
                if (image[i][j] == 1) {
                    count++;
                }
            }
        }
        return new ImageInfo(image.length, image[0].length, count);
    }
}
