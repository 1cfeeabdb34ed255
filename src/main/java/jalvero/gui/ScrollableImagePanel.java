/*
 * Wraps an ImagePanel in a scroll pane and keeps the current image, origin and zoom factor so the
 * view can be rebuilt whenever the zoom changes. A right-click popup offers fixed zoom levels and
 * a fit-to-window mode. Each choice sets scaling and calls setImage, which reports the zoom to the
 * owning frame and rebuilds the panel's canvas. In fit mode, a resize of the scroll pane or a call
 * to refresh recomputes the scale from the pane size and the last rendered canvas size.
 * setParentFrame must be called before any setImage, since setImage writes the frame's zoom label.
 */
package jalvero.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class ScrollableImagePanel extends JPanel
{
    private ScrollableImagePanelFrame parentFrame; //parent frame of ScrollableImagePanel;

    /**
     * Last image passed to setImage; the zoom actions and refresh re-render from it and do nothing
     * while it is null.
     */
    private BufferedImage image = null;
    /**
     * Zoom factor used by the next setImage; 1.0 shows one canvas pixel per screen pixel.
     */
    private double scaling = 1.0;
    private Point2D.Double origo = null;

    /**
     * When true, each resize of the scroll pane refits and re-renders the image.
     */
    private boolean fitToWindowMode = false;

    public ScrollableImagePanel()
    {
        initComponents();
        // The inner panel reads and resizes this scroll pane while painting, so it is linked as
        // soon as the components exist.
        imagePanel.setParentScrollPane(jScrollPane);
        
        initializePaneListener();
        initializePopupMenu();
    }

    /**
     * Only stores the factor; the view changes at the next setImage.
     */
    public void setScaling(double scaling)
    {
        this.scaling = scaling;
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        jPopupMenuZoom = new JPopupMenu();
        jMenuItem10 = new JMenuItem();
        jMenuItem25 = new JMenuItem();
        jMenuItem50 = new JMenuItem();
        jMenuItem100 = new JMenuItem();
        jSeparatorZoom = new JSeparator();
        jMenuItemFitWindow = new JMenuItem();
        jScrollPane = new JScrollPane();
        imagePanel = new ImagePanel();

        jMenuItem10.setText("10%");
        jMenuItem10.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem10ActionPerformed(evt);
            }
        });

        jPopupMenuZoom.add(jMenuItem10);

        jMenuItem25.setText("25%");
        jMenuItem25.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem25ActionPerformed(evt);
            }
        });

        jPopupMenuZoom.add(jMenuItem25);

        jMenuItem50.setText("50%");
        jMenuItem50.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem50ActionPerformed(evt);
            }
        });

        jPopupMenuZoom.add(jMenuItem50);

        jMenuItem100.setText("100%");
        jMenuItem100.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem100ActionPerformed(evt);
            }
        });

        jPopupMenuZoom.add(jMenuItem100);

        jPopupMenuZoom.add(jSeparatorZoom);

        jMenuItemFitWindow.setText("Fit window");
        jMenuItemFitWindow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItemFitWindowActionPerformed(evt);
            }
        });

        jPopupMenuZoom.add(jMenuItemFitWindow);

        jScrollPane.setBorder(null);

        // The inner panel is the scroll pane's viewport view, and the scroll pane fills this panel
        // in both directions.
        GroupLayout imagePanelLayout = new GroupLayout(imagePanel);
        imagePanel.setLayout(imagePanelLayout);
        imagePanelLayout.setHorizontalGroup(imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        imagePanelLayout.setVerticalGroup(imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));

        jScrollPane.setViewportView(imagePanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE));
    }// </editor-fold>//GEN-END:initComponents

    private void jMenuItem10ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem10ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem10ActionPerformed
        if (image != null)
        {
            // A fixed zoom leaves fit mode so that later resizes keep this scale; the other fixed
            // zoom items work the same way.
            scaling = 0.1;
            setImage(image, origo);

            fitToWindowMode = false;
        }
    }//GEN-LAST:event_jMenuItem10ActionPerformed

    private void jMenuItem25ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem25ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem25ActionPerformed
        if (image != null)
        {
            scaling = 0.25;
            setImage(image, origo);

            fitToWindowMode = false;
        }
    }//GEN-LAST:event_jMenuItem25ActionPerformed

    private void jMenuItem50ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem50ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem50ActionPerformed
        if (image != null)
        {
            scaling = 0.5;
            setImage(image, origo);

            fitToWindowMode = false;
        }
    }//GEN-LAST:event_jMenuItem50ActionPerformed

    private void jMenuItem100ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItem100ActionPerformed
    {//GEN-HEADEREND:event_jMenuItem100ActionPerformed
        if (image != null)
        {
            scaling = 1.0;
            setImage(image, origo);

            fitToWindowMode = false;
        }
    }//GEN-LAST:event_jMenuItem100ActionPerformed

    private void jMenuItemFitWindowActionPerformed(ActionEvent evt)//GEN-FIRST:event_jMenuItemFitWindowActionPerformed
    {//GEN-HEADEREND:event_jMenuItemFitWindowActionPerformed
        if (image != null)
        {
            // Computes the scale from the canvas already on screen, then re-renders the image at
            // that scale.
            fitToWindow();
            setImage(image, origo);

            fitToWindowMode = true;
        }
    }//GEN-LAST:event_jMenuItemFitWindowActionPerformed

    /**
     * Takes the smaller of the width and height ratios so the whole canvas fits in the scroll
     * pane. Example: an 800 × 600 canvas in a 400 × 400 pane gives ratios 0.5 and 0.667, so
     * scaling becomes 0.5. The canvas size comes from the previous ImagePanel render and includes
     * any extension made for the origin. A new image is therefore fitted correctly only after it
     * has been rendered once.
     */
    public void fitToWindow()
    {
        if (image != null)
        {
            Dimension dim = imagePanel.getImageDimensions();
            double iw = dim.getWidth(),
                    ww = jScrollPane.getWidth(),
                    rw = ww / iw,
                    ih = dim.getHeight(),
                    wh = jScrollPane.getHeight(),
                    rh = wh / ih;

            scaling = rw < rh ? rw : rh;
        }
    }

    /**
     * Also passes the frame to the inner panel, which needs it in setImage and paintComponent.
     */
    public void setParentFrame(ScrollableImagePanelFrame parentFrame)
    {
        this.parentFrame = parentFrame;
        imagePanel.setGrandParent(parentFrame);
    }

    public void setFitToWindowMode(boolean fitToWindowMode)
    {
        this.fitToWindowMode = fitToWindowMode;
    }

    public ScrollableImagePanelFrame getParentFrame()
    {
        return parentFrame;
    }

    /**
     * Re-renders only in fit mode; with a fixed zoom the view is left as it is.
     */
    public void refresh()
    {
        if (fitToWindowMode)
        {
            fitToWindow();
            setImage(image, origo);
        }
    }

    /**
     * Stores the image and origin for later re-renders, shows the zoom in the frame, and rebuilds
     * the panel's canvas. A cleared image shows 100.0%. This method does not refit, even in fit
     * mode.
     */
    public void setImage(BufferedImage image, Point2D.Double origo)
    {
        this.image = image;
        this.origo = origo;

        if (image != null)
        {
            parentFrame.setJLabelZoomValue(scaling);
        } else
        {
            parentFrame.setJLabelZoomValue(1);
        }
        
        imagePanel.setImage(image, scaling, origo);
    }

    private void initializePaneListener()
    {
        // listen for scrolls
        AdjustmentListener listener = new AdjustmentListener()
        {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                imagePanel.repaint();
            }
        };
        
        jScrollPane.getHorizontalScrollBar().addAdjustmentListener(listener);
        jScrollPane.getVerticalScrollBar().addAdjustmentListener(listener);

        // In fit mode a resize recomputes the scale and re-renders. With no image, fitToWindow
        // does nothing and setImage just clears the panel again.
        jScrollPane.addComponentListener(new ComponentListener()
        {
            public void componentResized(ComponentEvent e)
            {
                if (fitToWindowMode)
                {
                    fitToWindow();
                    setImage(image, origo);
                }
            }

            public void componentMoved(ComponentEvent e)
            {
            }

            public void componentShown(ComponentEvent e)
            {
            }

            public void componentHidden(ComponentEvent e)
            {
            }
        });
    }

    private void initializePopupMenu()
    {
        imagePanel.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
                // BUTTON3 is normally the right mouse button; the menu opens where the button was
                // released.
                if (e.getButton() == MouseEvent.BUTTON3)
                {
                    jPopupMenuZoom.show(imagePanel, e.getX(), e.getY());
                }
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }
        });
    }

    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem100;
    private JMenuItem jMenuItem25;
    private JMenuItem jMenuItem50;
    private JMenuItem jMenuItemFitWindow;
    private JPopupMenu jPopupMenuZoom;
    private JScrollPane jScrollPane;
    private JSeparator jSeparatorZoom;

    private ImagePanel imagePanel;
}
