/*
 * Checks the pixel colours that DataToImageConverter gives for boolean and byte images, alone and
 * paired as template and observation, and the sizes and foreground counts that ImageInfo and
 * ImageInfoMagentaGreen report. Arrays are indexed [x][y], so each one-element inner array is one
 * pixel of row 0.
 */
package jalvero.gui;

import static org.junit.Assert.assertEquals;

import jalvero.GlobalParameters;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The colours of the images that the windows show and the magenta-green file, and the counts
 * beside them.
 */
public class DataToImageConverterTest {

    private static final int WHITE = Color.WHITE.getRGB(), BLACK = Color.BLACK.getRGB(),
            MAGENTA = Color.MAGENTA.getRGB(), GREEN = Color.GREEN.getRGB(),
            OUTER = GlobalParameters.outerPointsColor.getRGB();

    /**
     * Checks the RGB type, then row 0 from x = 0 to expected.length - 1; pixels beyond that are
     * not checked.
     */
    private static void assertPixels(BufferedImage image, int... expected) {
        assertEquals(BufferedImage.TYPE_INT_RGB, image.getType());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("pixel " + i, expected[i], image.getRGB(i, 0));
        }
    }

    @Test
    public void colours() {
        boolean[][] t = {{true}, {true}, {false}, {false}};
        boolean[][] o = {{true}, {false}, {true}, {false}};
        byte[][] tb = {{1}, {1}, {0}, {-1}, {-1}, {0}};
        byte[][] ob = {{1}, {0}, {1}, {0}, {-1}, {-1}};

        assertPixels(DataToImageConverter.convert(t), WHITE, WHITE, BLACK, BLACK);
        // In byte images 1 is white, 0 black and -1 the outer colour: {1, 1, 0, -1, -1, 0} gives
        // white, white, black, outer, outer, black.
        assertPixels(DataToImageConverter.convertWithBackgroundColor(tb), WHITE, WHITE, BLACK, OUTER, OUTER, BLACK);
        assertPixels(DataToImageConverter.convertRB_G(t, o), WHITE, MAGENTA, GREEN, BLACK);
        // The pair (-1, -1) gives the outer colour, but (-1, 0) and (0, -1) give black, so one
        // outer point alone does not colour the pixel.
        assertPixels(DataToImageConverter.convertRB_GWithBackground(tb, ob), WHITE, MAGENTA, GREEN, BLACK, OUTER, BLACK);
    }

    @Test
    public void infoCountsForegroundPixels() {
        boolean[][] t = {{true, false, true}, {false, false, true}};
        byte[][] xor = {{1, -1, 0}, {1, 1, -1}};

        ImageInfo info = ImageInfo.getImageInfo(t);
        // Width is the first index's length (2 columns), height the second's (3).
        assertEquals(2, info.getWidth());
        assertEquals(3, info.getHeight());
        assertEquals(3, info.getForegroundPixelsCount());
        // Only the three 1s count; -1 and 0 do not.
        assertEquals(3, ImageInfo.getImageInfo(xor).getForegroundPixelsCount());

        ImageInfoMagentaGreen mg = ImageInfoMagentaGreen.getImageInfo(t, new boolean[][]{{true, false, false}, {false, false, false}});
        assertEquals(3, mg.getForegroundPixelsCountMagenta());
        assertEquals(1, mg.getForegroundPixelsCountGreen());
    }
}
