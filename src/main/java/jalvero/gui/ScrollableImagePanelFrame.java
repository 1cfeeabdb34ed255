/*
 * A top-level window that shows a ScrollableImagePanel above a status area with image size,
 * foreground pixel counts, zoom and image location. Callers pass an image, its info object and its
 * origin to setImage, which forwards the image to the scrolling view and fills the status labels.
 * Labels show N/A for values marked -1 or missing. The repaint override and the repainted flag
 * form a one-shot gate: setNotRepainted arms it, and only the next repaint call reaches Swing.
 * This keeps the inner panel's frame repaint request, made on every paint, from redrawing the
 * frame again and again. init switches the view to fit-to-window mode and clears it.
 */
package jalvero.gui;

import jalvero.GlobalParameters;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class ScrollableImagePanelFrame extends JFrame
{

    public ScrollableImagePanelFrame()
    {
        initComponents();
        // Links the scrolling view and its inner panel back to this frame; this must happen before
        // any setImage.
        scrollableImagePanel.setParentFrame(this);
    }
    /**
     * Starts true, so repaint calls are ignored until setNotRepainted is called.
     */
    private boolean repainted = true;	//we need this for optimization;
    private JLabel jLabelImageSize;
    private JLabel jLabelImageSizeValue;
    private JLabel jLabelLocationOfImage;
    private JLabel jLabelLocationOfImageValue;
    private JLabel jLabelNumberOfForegoundPixels;
    private JLabel jLabelNumberOfForegoundPixelsValue;
    private JLabel jLabelZoom;
    private JLabel jLabelZoomValue;
    private JSeparator jSeparator;
    private ScrollableImagePanel scrollableImagePanel;

    private void initComponents()//GEN-BEGIN:initComponents
    {
        scrollableImagePanel = new ScrollableImagePanel();
        jLabelImageSize = new JLabel();
        jLabelImageSizeValue = new JLabel();
        jLabelNumberOfForegoundPixels = new JLabel();
        jLabelNumberOfForegoundPixelsValue = new JLabel();
        jSeparator = new JSeparator();
        jLabelZoomValue = new JLabel();
        jLabelZoom = new JLabel();
        jLabelLocationOfImage = new JLabel();
        jLabelLocationOfImageValue = new JLabel();

        // The close button neither hides nor disposes the frame by itself.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setMinimumSize(new Dimension(348, 370));

        scrollableImagePanel.setPreferredSize(new Dimension(23, 23));

        jLabelImageSize.setText("Image size:");

        jLabelImageSizeValue.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelImageSizeValue.setText(" ");

        jLabelNumberOfForegoundPixels.setText("Foreground pixels:");

        jLabelNumberOfForegoundPixelsValue.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelNumberOfForegoundPixelsValue.setText(" ");

        jLabelZoomValue.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelZoomValue.setHorizontalAlignment(SwingConstants.RIGHT);
        // Starts at 100.0%, the same text that setJLabelZoomValue produces for 1.
        jLabelZoomValue.setText("100.0%");

        jLabelZoom.setText("Zoom:");

        jLabelLocationOfImage.setText("Location of image:");

        jLabelLocationOfImageValue.setFont(new Font("Tahoma", Font.BOLD, 11));
        jLabelLocationOfImageValue.setText(" ");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabelLocationOfImage).addComponent(jLabelNumberOfForegoundPixels).addComponent(jLabelImageSize)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jLabelImageSizeValue, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addGap(32, 32, 32).addComponent(jLabelZoom).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelZoomValue, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)).addComponent(jLabelNumberOfForegoundPixelsValue, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addComponent(jLabelLocationOfImageValue, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)).addContainerGap()).addComponent(scrollableImagePanel, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE).addComponent(jSeparator, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(scrollableImagePanel, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelImageSizeValue).addComponent(jLabelImageSize).addComponent(jLabelZoomValue).addComponent(jLabelZoom)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelNumberOfForegoundPixels).addComponent(jLabelNumberOfForegoundPixelsValue)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelLocationOfImage).addComponent(jLabelLocationOfImageValue)).addContainerGap()));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    public void init()
    {
        // fitToWindow does nothing while no image is set; the step that matters is switching on
        // fit mode, so that later resizes and refresh fit the image.
        scrollableImagePanel.fitToWindow();
        scrollableImagePanel.setFitToWindowMode(true);
        clear();
    }

    public void clear()
    {
        // Arms the one-shot gate so that the repaint below actually redraws the frame.
        setNotRepainted();

        // Clears the view; setImage turns the -1 values and the null origin into N/A.
        setImage(null, new ImageInfo(-1, -1, -1), null);
        repaint();
    }

    public void refresh()
    {
        scrollableImagePanel.refresh();
    }

    /**
     * Formats with GlobalParameters.locale, so the decimal separator follows that setting, with
     * three decimals per coordinate.
     */
    public void setLocationOfImage(Point2D.Double location)
    {
        jLabelLocationOfImageValue.setText("[" +
                String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, location.x) + ", " +
                String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, location.y) + "]");
    }

    /**
     * A null info leaves the size and pixel labels unchanged.
     */
    public void setImage(BufferedImage image, ImageInfo info, Point2D.Double origo)
    {
        scrollableImagePanel.setImage(image, origo);

        if (info != null)
        {
            if (info.getWidth() != -1 && info.getHeight() != -1)
            {
                jLabelImageSizeValue.setText("" + info.getWidth() + " \u00D7 " + info.getHeight());
            } else
            {
                jLabelImageSizeValue.setText("N/A");
            }

            if (info.getForegroundPixelsCount() != -1)
            {
                jLabelNumberOfForegoundPixelsValue.setText("" + info.getForegroundPixelsCount() + " (white)");
            } else
            {
                jLabelNumberOfForegoundPixelsValue.setText("N/A");
            }
        }

        if (origo != null)
        {
            // The location is the negated origin, with zero kept as 0 so the label never reads
            // -0.000. Example: origo (-12.5, 3) shows [12.500, -3.000].
            setLocationOfImage(new Point2D.Double(origo.x == 0 ? 0 : -origo.x,
                    origo.y == 0 ? 0 : -origo.y));
        } else
        {
            jLabelLocationOfImageValue.setText("N/A");
        }
    }

    /**
     * Works like the ImageInfo overload, except that the pixel label shows the magenta and green
     * counts. Whether it shows them depends on the magenta count alone, and the location label
     * keeps its earlier text.
     */
    public void setImage(BufferedImage image, ImageInfoMagentaGreen info, Point2D.Double origo)
    {
        scrollableImagePanel.setImage(image, origo);

        if (info != null)
        {
            if (info.getWidth() != -1 && info.getHeight() != -1)
            {
                jLabelImageSizeValue.setText("" + info.getWidth() + " \u00D7 " + info.getHeight());
            } else
            {
                jLabelImageSizeValue.setText("N/A");
            }

            if (info.getForegroundPixelsCountMagenta() != -1)
            {
                jLabelNumberOfForegoundPixelsValue.setText(
                        "" + info.getForegroundPixelsCountMagenta() + " (magenta), " +
                        info.getForegroundPixelsCountGreen() + " (green)");
            } else
            {
                jLabelNumberOfForegoundPixelsValue.setText("N/A");
            }
        }
    }

    /**
     * Only the first call after setNotRepainted reaches Swing; later calls do nothing until the
     * gate is armed again.
     */
    @Override
    public void repaint()
    {
        if (!repainted)
        {
            super.repaint();
            repainted = true;
        }
    }

    public void setNotRepainted()
    {
        repainted = false;
    }

    /**
     * Turns a factor into a percentage with one decimal, so 0.25 becomes 25.0%. Unlike the
     * location label, this uses the default format locale.
     */
    public void setJLabelZoomValue(double value)
    {
        String t = String.format("%.1f%%", value * 100);

        jLabelZoomValue.setText(t);
    }
}
