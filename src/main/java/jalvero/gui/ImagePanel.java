/*
 * Renders a source image onto a scaled canvas and draws dashed horizontal and vertical axes
 * through a given origin point. The canvas is grown when needed so that the origin lies inside it,
 * and any area the image does not cover is filled with a background colour. setImage builds this
 * canvas once per call, and paintComponent only fills the background, copies the canvas over it
 * and then pushes its size to the panel and the surrounding scroll pane. The enclosing frame and
 * scroll pane must be set before the first image is shown, because setImage and paintComponent use
 * them directly.
 */
package jalvero.gui;

import jalvero.GlobalParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImagePanel extends JPanel
{
    /**
     * Scaled canvas with the background, image and axes already drawn; while it is null,
     * paintComponent draws only the panel's background.
     */
    private BufferedImage displayedImage;
    private double scaling = 1.0;

    private JScrollPane parentScrollPane;
    
    private ScrollableImagePanelFrame grandParent;

    /**
     * Unscaled canvas size from the last non-null setImage; a null image leaves it unchanged, and
     * it stays null until the first image arrives.
     */
    private Dimension imageDimension = null;

    public ImagePanel()
    {
        // Tiny starting size; paintComponent replaces it with the canvas size once an image
        // exists.
        setPreferredSize(new Dimension(1, 1));
    }

    public void setImage(BufferedImage image, double scaling, Point2D.Double origo)
    {
        this.scaling = scaling;

        if (image != null)
        {
            int w, h, dx, dy, ox, oy;

            // Each axis has three cases. An origin left of the image widens the canvas and shifts
            // the image right, and an origin past the right edge widens the canvas to reach it.
            // Otherwise the image width is kept. Example: width 100 and origo.x -20.4 give w =
            // 121, dx = 20 and the axis at ox = 0.
            if (origo.x < 0)
            {
                w = (int) Math.ceil(image.getWidth() + Math.abs(origo.x));
                ox = 0;
                dx = (int) Math.round(-origo.x);
            } else if (origo.x >= image.getWidth())
            {
                w = (int) Math.ceil(origo.x + 1);
                dx = 0;
                ox = (int) Math.round(origo.x);
            } else
            {
                w = image.getWidth();
                dx = 0;
                ox = (int) Math.round(origo.x);
            }

            // The same three cases apply vertically, with dy shifting the image down when the
            // origin lies above it.
            if (origo.y < 0)
            {
                h = (int) Math.ceil(image.getHeight() + Math.abs(origo.y));
                oy = 0;
                dy = (int) Math.round(-origo.y);
            } else if (origo.y >= image.getHeight())
            {
                h = (int) Math.ceil(origo.y + 1);
                dy = 0;
                oy = (int) Math.round(origo.y);
            } else
            {
                h = image.getHeight();
                dy = 0;
                oy = (int) Math.round(origo.y);
            }

            imageDimension = new Dimension(w, h);

            // Canvas size in screen pixels; at scaling 0.5, a 121 × 50 canvas becomes 61 × 25
            // because 60.5 rounds up.
            int diw = (int) Math.round(w * scaling),
            dih = (int) Math.round(h * scaling);

            // A custom type cannot make a new image, so such a source gets an RGB canvas.
            displayedImage = new BufferedImage(diw, dih, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : image.getType());

            Graphics2D g2d = (Graphics2D) displayedImage.getGraphics();

            g2d.setColor(GlobalParameters.outerPointsColor);
            // The background is painted first, so any canvas area the image does not cover keeps
            // the outer-points colour.
            g2d.fillRect(0, 0, diw, dih);
            
            // dx and dy are unscaled pixels; the scale transform maps them onto the scaled canvas
            // together with the image.
            g2d.setTransform(AffineTransform.getScaleInstance(scaling, scaling));
            g2d.drawImage(image, dx, dy, null);

            // Back to identity so the axis positions below are in canvas pixels.
            g2d.setTransform(AffineTransform.getScaleInstance(1, 1));
            g2d.dispose();
            
            int spacing = GlobalParameters.axesDashStep;
            
            Color color1 = GlobalParameters.axesColor1,
                  color2 = GlobalParameters.axesColor2;
                
            int y = (int) Math.floor(oy * scaling),
                my = (int) Math.floor(h * scaling);
                
            // An origin on the far edge would land one row past the canvas, so it is pulled back
            // inside. Example: h 50 and origo.y 49.6 give oy 50, which is y 50 at scaling 1 and is
            // clamped to 49.
            y = y >= my ? y - 1 : y;
                
            for (int i = 0; i < displayedImage.getWidth(); ++i)
            {
                // Dashes alternate colours every five pixels, which is half of spacing.
                boolean c = i % spacing < spacing / 2;
                
                if (c)
                {
                    displayedImage.setRGB(i, y, color1.getRGB());
                } else
                {
                    displayedImage.setRGB(i, y, color2.getRGB());
                }
            }
                
            int x = (int) Math.floor(ox * scaling),
                mx = (int) Math.floor(w * scaling);
            
            // Same clamp for a vertical axis on the right edge.
            x = x >= mx ? x - 1 : x;
            
            for(int i = 0; i < displayedImage.getHeight(); ++i){
                boolean c = i % spacing < spacing / 2;
                
                if(c){
                    displayedImage.setRGB(x, i, color1.getRGB());
                } else {
                    displayedImage.setRGB(x, i, color2.getRGB());
                }
            }
        } else
        {
            displayedImage = null;
        }
        
        // Arms the frame's one-shot repaint before this panel repaints; this throws if no frame
        // was set.
        grandParent.setNotRepainted();
        repaint();
    }
        
    public void setParentScrollPane(JScrollPane parentScrollPane)
    {
        this.parentScrollPane = parentScrollPane;
    }

    public ScrollableImagePanelFrame getGrandParent()
    {
        return grandParent;
    }

    public void setGrandParent(ScrollableImagePanelFrame grandParent)
    {
        this.grandParent = grandParent;
    }

    public Dimension getImageDimensions()
    {
        return imageDimension;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        // Fills the panel with its background first, so no part of an earlier, larger or cleared
        // image stays on screen.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        
        if (displayedImage != null)
        {
            int width = displayedImage.getWidth(),
                height = displayedImage.getHeight(),

                step = 256;

            int hx, hy;
            // Copies the canvas in 256-pixel square tiles instead of one whole-image drawImage
            // call.
            for (int i = 0; i < width; i += step)
            {
                for (int j = 0; j < height; j += step)
                {
                    hx = i >= width ? width : i + step;
                    hy = j >= height ? height : j + step;

                    g2d.drawImage(displayedImage, i, j, hx, hy, i, j, hx, hy, this);
                }
            }

            // The panel and scroll pane preferred sizes follow the scaled canvas, and the bars are
            // revalidated so their ranges match it.
            setPreferredSize(new Dimension(width, height));
            parentScrollPane.setPreferredSize(new Dimension(width, height));
            
            parentScrollPane.getHorizontalScrollBar().revalidate();
            parentScrollPane.getHorizontalScrollBar().repaint();

            parentScrollPane.getVerticalScrollBar().revalidate();
            parentScrollPane.getVerticalScrollBar().repaint();
            
            // This passes through only once per setNotRepainted, so repeated paints here do not
            // keep redrawing the frame.
            grandParent.repaint();
        }
    }
}
