/*
 * Turns the [x][y] pixel arrays of the registration into RGB images for the image windows and the
 * magenta-green result file. Foreground is white; pixels marked PerspectiveTransformer.OUTER_POINT
 * take GlobalParameters.outerPointsColor. Every image is TYPE_INT_RGB, so ImagePanel can draw its
 * coloured axes on a canvas of the same type.
 */
package jalvero.gui;

import jalvero.GlobalParameters;
import jalvero.transform.PerspectiveTransformer;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class DataToImageConverter {

    /**
     * True is white, false is black: the image over itself in magenta and green.
     */
    public static BufferedImage convert(boolean[][] data) {
        return convertRB_G(data, data);
    }

    /**
     * 1 is white, 0 black and OUTER_POINT the outer points colour: the image over itself in
     * magenta and green.
     */
    public static BufferedImage convertWithBackgroundColor(byte[][] data) {
        return convertRB_GWithBackground(data, data);
    }

    /**
     * The template goes to the red and blue channels and the observation to the green one: pixels
     * of the template alone are magenta, of the observation alone green, of both white.
     */
    public static BufferedImage convertRB_G(boolean[][] template, boolean[][] observation) {
        BufferedImage ret = new BufferedImage(template.length, template[0].length, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < template.length; i++) {
            for (int j = 0; j < template[0].length; j++) {
                ret.setRGB(i, j, rb_g(template[i][j], observation[i][j]));
            }
        }
        return ret;
    }

    /**
     * Like convertRB_G, with only 1 counted as foreground; pixels outside both images take the
     * outer points colour.
     */
    public static BufferedImage convertRB_GWithBackground(byte[][] template, byte[][] observation) {
        BufferedImage ret = new BufferedImage(template.length, template[0].length, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < template.length; i++) {
            for (int j = 0; j < template[0].length; j++) {
                if (template[i][j] == PerspectiveTransformer.OUTER_POINT && observation[i][j] == PerspectiveTransformer.OUTER_POINT) {
                    ret.setRGB(i, j, GlobalParameters.outerPointsColor.getRGB());
                } else {
                    ret.setRGB(i, j, rb_g(template[i][j] == 1, observation[i][j] == 1));
                }
            }
        }
        return ret;
    }

    private static int rb_g(boolean template, boolean observation) {
        int rb = template ? 255 : 0;
        int g = observation ? 255 : 0;
        return new Color(rb, g, rb).getRGB();
    }
}
