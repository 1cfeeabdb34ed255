package jalvero;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Draws the test images: a few filled white shapes on black in one-bit PNG files, the observation
 * being the template warped by a known affine map.
 */
public class TestImages {

    /** x' = 1.1x + 0.2y + 20, y' = -0.1x + 0.9y + 50: the whole template frame lands inside the observation. */
    public static final AffineTransform KNOWN_MAP = new AffineTransform(1.1, -0.1, 0.2, 0.9, 20, 50);

    public static BufferedImage draw(int width, int height, AffineTransform map) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.transform(map);
        g.scale(1.5, 1.5);
        g.fill(new Ellipse2D.Double(20, 20, 260, 60));
        g.fill(new Rectangle2D.Double(200, 70, 60, 50));
        g.fill(new Polygon(new int[]{30, 140, 60}, new int[]{90, 100, 130}, 3));
        g.dispose();
        return image;
    }

    public static File template(File dir) throws IOException {
        return write(draw(450, 210, new AffineTransform()), new File(dir, "template.png"));
    }

    public static File observation(File dir) throws IOException {
        return write(draw(700, 540, KNOWN_MAP), new File(dir, "observation.png"));
    }

    /** A one-bit image with no white pixel, for which no transformation can be found. */
    public static File empty(File dir) throws IOException {
        return write(new BufferedImage(100, 80, BufferedImage.TYPE_BYTE_BINARY), new File(dir, "empty.png"));
    }

    /** A colour image: not black and white. */
    public static File rgb(File dir) throws IOException {
        return write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), new File(dir, "rgb.png"));
    }

    public static File write(BufferedImage image, File file) throws IOException {
        ImageIO.write(image, "png", file);
        return file;
    }
}
