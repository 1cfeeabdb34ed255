/*
 * Runs a Swing desktop front end for registering two binary images under an affine transformation.
 * The user loads a template, then either loads an observation or has one made by warping the
 * template with a matrix typed in as properties or as raw elements. doRegistration calls
 * AffBinReg, renders both images into one common bounding box, derives an XOR image and error
 * figures, and the results can be viewed four ways and saved. All state lives in instance fields
 * shared by the event handlers. revalidateForm runs after nearly every event to rebuild the
 * synthetic matrix from the text fields and set which controls are enabled.
 */
package jalvero.gui;

import jalvero.GlobalParameters;
import jalvero.io.BadImageFormatException;
import jalvero.io.IOUtils;
import jalvero.io.UnsupportedImageFormatException;
import jalvero.registration.AffBinReg;
import jalvero.transform.PerspectiveTransformer;

import cputimemeasuring.CPUTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import math.Matrix3x3;

/**
 * The GUI of the binary image registration algorithm.
 */
public class MainGUI extends JFrame {

    /**
     * The directory to open the template and observation image files and save the registration results.
     */
    private String currentDirectory = ".";
    /**
     * Template, a black-and-white image.
     */
    private boolean[][] template = null;
    /**
     * Above-left origo of the template image in the template coordinate system.
     */
    private Point2D.Double templateOrigo = null;
    /**
     * The number of non-background pixels of the template.
     */
    private int templateForegroundPixelsCount = -1;
    /**
     * The synthetic transformation matrix between the template and the observation.
     */
    private Matrix3x3 syntheticTransformation = null;
    /**
     * Indicates whether the synthetic transformation has been modified since the synthetic observation was generated.
     */
    private boolean syntheticTransformationModifiedSinceCreation = true;
    /**
     * Observation, a black-and-white image.
     */
    private boolean[][] observation = null;
    /**
     * Above-left origo of the observation image in the observation coordinate system.
     */
    private Point2D.Double observationOrigo = null;
    /**
     * The number of non-background pixels of the observation.
     */
    private int observationForegroundPixelsCount = -1;
    /**
     * The found transformation matrix between the template and the observation.
     */
    private Matrix3x3 foundTransformation = null;
    /**
     * Transformed template after applying the found transformation.
     */
    private boolean[][] transformedTemplate = null;
    /**
     * Transformed template image with input background values. Input background values are -1 and foreground values are 1.
     */
    private byte[][] transformedTemplateWithBackground = null;
    /**
     * The observation in the common coordinate system.
     */
    private boolean[][] transformedObservation = null;
    /**
     * Transformed observation image with input background values. Input background values are -1 and foreground values are 1.
     */
    private byte[][] transformedObservationWithBackground = null;
    /**
     * The above-left point of the registration window relative to the common coordinate system.
     */
    private Point2D.Double registeredOrigo = null;
    /**
     * CPU time of the registration.
     */
    private double registrationCPUTime = Double.NEGATIVE_INFINITY;
    /**
     * Jacobian of the found transformation. Equals to the determinant of the transformation matrix.
     */
    private double registrationJacobian = Double.NEGATIVE_INFINITY;
    /**
     * Delta error between the two registered images. It is the number of different pixels divided by the sum of the two foreground pixel numbers.
     */
    private double registrationDeltaError = Double.NEGATIVE_INFINITY;
    /**
     * Epsilon error of the registration, only calculated for synthetic observations.
     */
    private double registrationEpsilonError = Double.NEGATIVE_INFINITY;
    /**
     * XOR image of the registered template and the observation. Input background values are -1.
     */
    private byte[][] xorImage = null;
    /**
     * The frame showing the template.
     */
    private ScrollableImagePanelFrame templateFrame = null;
    /**
     * The frame showing the observation.
     */
    private ScrollableImagePanelFrame observationFrame = null;
    /**
     * The frame showing the registered template and the observation itself.
     */
    private ScrollableImagePanelFrame registrationFrame = null;
    /**
     * It indicates if a synthetic image is generated from the template image instead of loading it from file.
     */
    private boolean syntheticObservation = true;
    /**
     * It indicates if the transformation properties (0) or the transformation matrix elements (1) are used to create the synthetic transformation matrix.
     */
    private int syntheticTransformationCreationMode = 0;
    /**
     * Original border of the synthetic transformation matrix element text fields.
     */
    private Border syntheticMatrixElementsBorder;
    /**
     * Invisible border of the synthetic transformation matrix element text fields.
     */
    private Border syntheticMatrixElementsBorderOff;
    /**
     * Filename suffix of the informations file.
     */
    private String filenameSuffixOfInfoFile = GlobalParameters.defaultFilenameSuffixOfInfoFile;
    /**
     * Filename suffix of the MATLAB file.
     */
    private String filenameSuffixOfMATLABFile = GlobalParameters.defaultFilenameSuffixOfMATLABFile;
    /**
     * Filename suffix of the registered template file.
     */
    private String filenameSuffixOfRegisteredTemplate = GlobalParameters.defaultFilenameSuffixOfRegisteredTemplate;
    /**
     * Filename suffix of the observation file.
     */
    private String filenameSuffixOfObservationInCommonCoordinateSystem = GlobalParameters.defaultFilenameSuffixOfObservationInCommonCoordinateSystem;
    /**
     * Filename suffix of the XOR image.
     */
    private String filenameSuffixOfXORImage = GlobalParameters.defaultFilenameSuffixOfXORImage;
    /**
     * Filename suffix of the Magenta/Green image file.
     */
    private String filenameSuffixOfMagentaGreenImage = GlobalParameters.defaultFilenameSuffixOfMagentaGreenImage;
    /**
     * Each group makes its buttons mutually exclusive: the observation source, the matrix creation
     * mode, the interpolation menu items and the registration-window view. Grouping only keeps one
     * button selected; the handlers still decide what a click does and may put the selection back.
     */
    private ButtonGroup buttonGroupInterpolationOption;
    private ButtonGroup buttonGroupMatrixCreation;
    private ButtonGroup buttonGroupObservationSource;
    private ButtonGroup buttonGroupRegistrationWindow;
    private JButton jButtonCreateUpdate;
    private JButton jButtonIdentityMatrix;
    private JButton jButtonObservationBrowse;
    private JButton jButtonRegistrate;
    private JButton jButtonTemplateBrowse;
    private JCheckBoxMenuItem jCheckBoxMenuItemSaveInfoFile;
    private JCheckBoxMenuItem jCheckBoxMenuItemSaveMATLABFile;
    private JCheckBoxMenuItem jCheckBoxMenuItemSaveMagentaGreenImage;
    private JCheckBoxMenuItem jCheckBoxMenuItemSaveObservation;
    private JCheckBoxMenuItem jCheckBoxMenuItemSaveRegisteredTemplate;
    private JCheckBoxMenuItem jCheckBoxMenuItemSaveXORImage;
    private JLabel jLabelCPUTime;
    private JLabel jLabelCPUTimeValue;
    private JLabel jLabelDeltaError;
    private JLabel jLabelDeltaErrorValue;
    private JLabel jLabelEpsilonError;
    private JLabel jLabelEpsilonErrorValue;
    private JLabel jLabelError;
    private JLabel jLabelFoundTransformationMatrix;
    private JLabel jLabelFoundTransformationMatrix11;
    private JLabel jLabelFoundTransformationMatrix12;
    private JLabel jLabelFoundTransformationMatrix13;
    private JLabel jLabelFoundTransformationMatrix21;
    private JLabel jLabelFoundTransformationMatrix22;
    private JLabel jLabelFoundTransformationMatrix23;
    private JLabel jLabelFoundTransformationMatrix31;
    private JLabel jLabelFoundTransformationMatrix32;
    private JLabel jLabelFoundTransformationMatrix33;
    private JLabel jLabelJacobianOfSyntheticTransformation;
    private JLabel jLabelJacobianOfSyntheticTransformationValue;
    private JLabel jLabelJacobianOfTransformation;
    private JLabel jLabelJacobianOfTransformationValue;
    private JLabel jLabelLoadFromFile;
    private JLabel jLabelRegistrationWindow;
    private JLabel jLabelResults;
    private JLabel jLabelRotation;
    private JLabel jLabelRotationDegree;
    private JLabel jLabelScaling;
    private JLabel jLabelScalingX;
    private JLabel jLabelScalingY;
    private JLabel jLabelShearing;
    private JLabel jLabelShearingX;
    private JLabel jLabelShearingY;
    private JLabel jLabelSource;
    private JLabel jLabelTransformationMatrix;
    private JLabel jLabelTranslation;
    private JLabel jLabelTranslationX;
    private JLabel jLabelTranslationY;
    private JMenuBar jMenuBar;
    private JMenu jMenuFile;
    private JMenu jMenuHelp;
    private JMenu jMenuInterpolation;
    private JMenuItem jMenuItemAbout;
    private JMenuItem jMenuItemChangeFilenameSuffixes;
    private JMenuItem jMenuItemExit;
    private JMenuItem jMenuItemSaveResults;
    private JMenuItem jMenuItemStartNewRegistration;
    private JMenuItem jMenuItemUsage;
    private JMenu jMenuSaveOptions;
    private JPanel jPanelResults;
    private JPanel jPanelObservation;
    private JPanel jPanelRegistration;
    private JPanel jPanelTemplate;
    /**
     * The selection of these two radios mirrors the syntheticObservation flag. Their handlers
     * return early when the chosen source is already active, and they reselect the other radio
     * when the user declines to discard an existing observation.
     */
    private JRadioButton jRadioButtonCreateSyntheticObservation;
    private JRadioButton jRadioButtonLoadObservationFromFile;
    private JRadioButton jRadioButtonMagentaGreenImage;
    private JRadioButtonMenuItem jRadioButtonMenuItemBilinear;
    private JRadioButtonMenuItem jRadioButtonMenuItemNearestNeighbor;
    private JRadioButton jRadioButtonObservationInCCS;
    private JRadioButton jRadioButtonRegisteredTemplateInCCS;
    private JRadioButton jRadioButtonSetTransformationMatrixElements;
    private JRadioButton jRadioButtonSetTransformationProperties;
    private JRadioButton jRadioButtonXORImage;
    private JSeparator jSeparatorFileMenu1;
    private JSeparator jSeparatorFileMenu2;
    private JSeparator jSeparatorHelpMenu1;
    private JSeparator jSeparatorSaveOptionsMenu;
    private JTextField jTextFieldRotation;
    private JTextField jTextFieldScalingX;
    private JTextField jTextFieldScalingY;
    private JTextField jTextFieldShearingX;
    private JTextField jTextFieldShearingY;
    /**
     * The nine matrix element fields are read in row-major order by getMatrixFromForm. The third
     * row is never editable. In properties mode the first two rows only display the matrix
     * computed from the property fields, and in elements mode they are the input.
     */
    private JTextField jTextFieldSynthMatrixElement11;
    private JTextField jTextFieldSynthMatrixElement12;
    private JTextField jTextFieldSynthMatrixElement13;
    private JTextField jTextFieldSynthMatrixElement21;
    private JTextField jTextFieldSynthMatrixElement22;
    private JTextField jTextFieldSynthMatrixElement23;
    private JTextField jTextFieldSynthMatrixElement31;
    private JTextField jTextFieldSynthMatrixElement32;
    private JTextField jTextFieldSynthMatrixElement33;
    private JTextField jTextFieldTranslationX;
    private JTextField jTextFieldTranslationY;

    /**
     * Creates new form
     */
    public MainGUI() {
        // initComponents must run first, because every later step reads widgets it creates; for
        // example, initBordersOfSyntheticMatrix takes the border of the first matrix element
        // field.
        initComponents();

        // The borders must exist before revalidateForm runs, because its call to
        // setSyntheticTransformationMatrixSettingEnabled puts them on the matrix fields, and the
        // invisible border asks the saved border for its insets.
        initBordersOfSyntheticMatrix();
        // Opens the three image windows and places this control frame to their right. The
        // placement reads the windows' sizes, so it depends on init() having given each window its
        // size.
        initializeScrollableImagePanelFrames();

        setTitle(GlobalParameters.applicationTitle);
        // With no template loaded yet, this first revalidateForm disables almost every control. It
        // also builds the starting synthetic matrix from the default property fields, which give
        // the identity matrix.
        revalidateForm();
    }

    /**
     * Remembers the original border of the synthetic transformation matrix text boxes
     * and also creates an invisible border with the same insets.
     */
    private void initBordersOfSyntheticMatrix() {
        // Keeps the look-and-feel border of one field. All editable matrix fields get this border
        // back whenever they are re-enabled, so it must be read before any field's border is
        // replaced.
        syntheticMatrixElementsBorder = jTextFieldSynthMatrixElement11.getBorder();
        // The replacement border paints nothing but reports the same insets as the original.
        // Switching between the two borders therefore leaves each field's size and text position
        // unchanged, and the matrix does not shift on screen when the mode changes.
        syntheticMatrixElementsBorderOff = new Border() {

            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                // invisible border
            }

            public Insets getBorderInsets(Component c) {
                return syntheticMatrixElementsBorder.getBorderInsets(c);
            }

            public boolean isBorderOpaque() {
                // Opacity is copied as well, so this border reports itself opaque exactly when the
                // original does, even though it draws nothing.
                return syntheticMatrixElementsBorder.isBorderOpaque();
            }
        };
    }

    /**
     * Initializes template, observation and registration panels to the main frame's left side.
     */
    private void initializeScrollableImagePanelFrames() {
        // Each window is created, initialised, titled and shown before the next one is placed,
        // because the placement of the later windows reads the sizes of the earlier ones.
        templateFrame = new ScrollableImagePanelFrame();
        templateFrame.init();
        templateFrame.setTitle("Template");
        templateFrame.setVisible(true);

        observationFrame = new ScrollableImagePanelFrame();
        observationFrame.init();
        observationFrame.setTitle("Observation");
        // The observation window goes directly below the template window, at a y offset equal to
        // the template window's height.
        observationFrame.setLocation(0, templateFrame.getHeight());
        observationFrame.setVisible(true);

        registrationFrame = new ScrollableImagePanelFrame();
        registrationFrame.init();
        registrationFrame.setTitle("Registration result");
        // The registration window sits to the right of the template window, with its top edge
        // aligned at y = 0.
        registrationFrame.setLocation(templateFrame.getWidth(), 0);
        registrationFrame.setVisible(true);

        // This control frame goes to the right of both the template and registration windows. For
        // example, with both windows 400 pixels wide, it starts at x = 800.
        setLocation(templateFrame.getWidth() + registrationFrame.getWidth(), 0);
    }

    /**
     * Asks a question then exits.
     */
    private void askToExit() {
        // Only Yes exits. Because initComponents sets DO_NOTHING_ON_CLOSE, answering No or closing
        // the dialog keeps the whole application running.
        int answer = JOptionPane.showConfirmDialog(this, "Are you sure you want to exit?", "Confirm exit",
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            // System.exit ends the whole JVM, so the three image windows close too. Nothing checks
            // for results that have not been saved.
            System.exit(0);
        }
    }

    /**
     * Asks a question.
     * @return Returns <code>true</code> if yes was chosen, <code>false</code> if no.
     */
    private static boolean confirmQuestion(Component parent, String title, String text) {
        // Closing the dialog returns CLOSED_OPTION, which is not YES_OPTION, so dismissing the
        // question counts as a No.
        int answer = JOptionPane.showConfirmDialog(parent, text, title, JOptionPane.YES_NO_OPTION);
        return (answer == JOptionPane.YES_OPTION);
    }

    /**
     * Clears template with all associated data.
     */
    private void clearTemplate() {
        // Resetting the count to -1 tells revalidateForm to skip the low-foreground warning check
        // for the template.
        template = null;
        templateOrigo = null;
        templateForegroundPixelsCount = -1;
        templateFrame.clear();

        // A synthetic observation is made from the template, so it is discarded together with it.
        // A loaded observation does not depend on the template and is kept.
        if (syntheticObservation) {
            clearObservation();
        }

        // Registration results depend on the template, so they are always dropped. This call also
        // runs revalidateForm, so the form shows the cleared state before this method returns.
        clearRegistrationResults();
    }

    /**
     * Clears observation with all associated data.
     */
    private void clearObservation() {
        observation = null;
        observationOrigo = null;
        // -1 is the unset marker that revalidateForm checks before issuing the low-foreground
        // warning for the observation.
        observationForegroundPixelsCount = -1;
        observationFrame.clear();

        // Dropping the observation invalidates every registration result. The call also runs
        // revalidateForm, which disables Registrate because the observation is now null.
        clearRegistrationResults();

        // Marking the matrix as modified means the next Registrate press in synthetic mode offers
        // to regenerate the observation, since no observation exists that matches the current
        // matrix.
        syntheticTransformationModifiedSinceCreation = true;
    }

    /**
     * Clears template, observation and registration frames with all associated data.
     */
    private void startNewRegistration() {
        // Each image window is cleared together with its data and then re-initialised with init(),
        // the same call used when the window was first created.
        clearTemplate();
        templateFrame.init();

        clearObservation();
        observationFrame.init();

        // The matrix is set to null here, but the revalidateForm inside clearRegistrationResults
        // rebuilds it from the text fields straight away while synthetic mode is active. The text
        // fields themselves are not reset, so the user's last matrix reappears.
        syntheticTransformation = null;

        clearRegistrationResults();
        registrationFrame.init();

        revalidateForm();
    }

    /**
     * Enables or disables registration elements.
     */
    private void setRegistrationPanelElementsEnabled(boolean enabled) {
        // revalidateForm enables or disables the view radios again later, based on whether results
        // exist. That later step overrides the value set here, so these radios stay off until a
        // registration has succeeded.
        jButtonRegistrate.setEnabled(enabled);
        jRadioButtonObservationInCCS.setEnabled(enabled);
        jRadioButtonRegisteredTemplateInCCS.setEnabled(enabled);
        jRadioButtonXORImage.setEnabled(enabled);
        jRadioButtonMagentaGreenImage.setEnabled(enabled);
    }

    /**
     * Enables or disables the setting of transformation properties.
     */
    private void setTransformationPropertiesSettingEnabled(boolean enabled) {
        // These fields are toggled as a group. revalidateForm enables them only when a template is
        // loaded, synthetic mode is active and creation mode is 0.
        jTextFieldTranslationX.setEnabled(enabled);
        jTextFieldTranslationY.setEnabled(enabled);
        jTextFieldScalingX.setEnabled(enabled);
        jTextFieldScalingY.setEnabled(enabled);
        jTextFieldRotation.setEnabled(enabled);
        jTextFieldShearingX.setEnabled(enabled);
        jTextFieldShearingY.setEnabled(enabled);
    }

    /**
     * Enables or disables the setting of synthetic transformation matrix elements.
     */
    private void setSyntheticTransformationMatrixSettingEnabled(boolean enabled) {
        // Only the top two rows follow the enabled flag. The third row is always disabled, so the
        // matrix always keeps the bottom row it already shows, normally 0, 0, 1.
        jTextFieldSynthMatrixElement11.setEnabled(enabled);
        jTextFieldSynthMatrixElement12.setEnabled(enabled);
        jTextFieldSynthMatrixElement13.setEnabled(enabled);

        jTextFieldSynthMatrixElement21.setEnabled(enabled);
        jTextFieldSynthMatrixElement22.setEnabled(enabled);
        jTextFieldSynthMatrixElement23.setEnabled(enabled);

        /*
         * This matrix element text boxes must be disabled to prevent a 
         * non-affine matrix to be created.
         */
        jTextFieldSynthMatrixElement31.setEnabled(false);
        jTextFieldSynthMatrixElement32.setEnabled(false);
        jTextFieldSynthMatrixElement33.setEnabled(false);

        // The new font is derived from the current one, so repeated calls only switch the style
        // between plain and bold and keep the same family and size.
        Font act = jTextFieldSynthMatrixElement11.getFont();
        // The editable look is a white background, a plain font and the normal border, and it
        // applies only to the first two rows. The third row keeps the bold, borderless look from
        // the disabled branch, which the constructor's first revalidateForm always applies.
        if (enabled) {
            Font used = act.deriveFont(Font.PLAIN);
            jTextFieldSynthMatrixElement11.setBorder(syntheticMatrixElementsBorder);
            jTextFieldSynthMatrixElement12.setBorder(syntheticMatrixElementsBorder);
            jTextFieldSynthMatrixElement13.setBorder(syntheticMatrixElementsBorder);

            jTextFieldSynthMatrixElement21.setBorder(syntheticMatrixElementsBorder);
            jTextFieldSynthMatrixElement22.setBorder(syntheticMatrixElementsBorder);
            jTextFieldSynthMatrixElement23.setBorder(syntheticMatrixElementsBorder);

            jTextFieldSynthMatrixElement11.setFont(used);
            jTextFieldSynthMatrixElement11.setBackground(Color.WHITE);
            jTextFieldSynthMatrixElement12.setFont(used);
            jTextFieldSynthMatrixElement12.setBackground(Color.WHITE);
            jTextFieldSynthMatrixElement13.setFont(used);
            jTextFieldSynthMatrixElement13.setBackground(Color.WHITE);

            jTextFieldSynthMatrixElement21.setFont(used);
            jTextFieldSynthMatrixElement21.setBackground(Color.WHITE);
            jTextFieldSynthMatrixElement22.setFont(used);
            jTextFieldSynthMatrixElement22.setBackground(Color.WHITE);
            jTextFieldSynthMatrixElement23.setFont(used);
            jTextFieldSynthMatrixElement23.setBackground(Color.WHITE);
        } else {
            // The read-only look is bold text on the panel background with no visible border, so
            // the matrix reads like a set of labels. setDisabledTextColor in initComponents keeps
            // the disabled text black and legible.
            Font used = act.deriveFont(Font.BOLD);
            jTextFieldSynthMatrixElement11.setBorder(syntheticMatrixElementsBorderOff);
            jTextFieldSynthMatrixElement12.setBorder(syntheticMatrixElementsBorderOff);
            jTextFieldSynthMatrixElement13.setBorder(syntheticMatrixElementsBorderOff);

            jTextFieldSynthMatrixElement21.setBorder(syntheticMatrixElementsBorderOff);
            jTextFieldSynthMatrixElement22.setBorder(syntheticMatrixElementsBorderOff);
            jTextFieldSynthMatrixElement23.setBorder(syntheticMatrixElementsBorderOff);

            // The third row is restyled only here, never in the enabled branch, which is why it
            // looks read-only even while the rows above are editable.
            jTextFieldSynthMatrixElement31.setBorder(syntheticMatrixElementsBorderOff);
            jTextFieldSynthMatrixElement32.setBorder(syntheticMatrixElementsBorderOff);
            jTextFieldSynthMatrixElement33.setBorder(syntheticMatrixElementsBorderOff);

            jTextFieldSynthMatrixElement11.setFont(used);
            jTextFieldSynthMatrixElement11.setBackground(UIManager.getDefaults().getColor("Panel.background"));
            jTextFieldSynthMatrixElement12.setFont(used);
            jTextFieldSynthMatrixElement12.setBackground(UIManager.getDefaults().getColor("Panel.background"));
            jTextFieldSynthMatrixElement13.setFont(used);
            jTextFieldSynthMatrixElement13.setBackground(UIManager.getDefaults().getColor("Panel.background"));

            jTextFieldSynthMatrixElement21.setFont(used);
            jTextFieldSynthMatrixElement21.setBackground(UIManager.getDefaults().getColor("Panel.background"));
            jTextFieldSynthMatrixElement22.setFont(used);
            jTextFieldSynthMatrixElement22.setBackground(UIManager.getDefaults().getColor("Panel.background"));
            jTextFieldSynthMatrixElement23.setFont(used);
            jTextFieldSynthMatrixElement23.setBackground(UIManager.getDefaults().getColor("Panel.background"));

            jTextFieldSynthMatrixElement31.setFont(used);
            jTextFieldSynthMatrixElement31.setBackground(UIManager.getDefaults().getColor("Panel.background"));
            jTextFieldSynthMatrixElement32.setFont(used);
            jTextFieldSynthMatrixElement32.setBackground(UIManager.getDefaults().getColor("Panel.background"));
            jTextFieldSynthMatrixElement33.setFont(used);
            jTextFieldSynthMatrixElement33.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        }
    }

    /**
     * Enables or disables the observation radio buttons.
     */
    private void setObservationRadioButtons(boolean enabled) {
        // The Browse button is enabled here together with the two radios, but in synthetic mode
        // revalidateForm disables it again right after calling this method.
        jRadioButtonLoadObservationFromFile.setEnabled(enabled);
        jButtonObservationBrowse.setEnabled(enabled);
        jRadioButtonCreateSyntheticObservation.setEnabled(enabled);
    }

    /**
     * Enables or disables the synthetic transformation matrix creation mode radio buttons.
     */
    private void setSyntheticMatrixCreationModeRadioButtonsEnabled(boolean enabled) {
        // The two creation-mode radios are always toggled as a pair. They are available only in
        // synthetic mode with a template loaded.
        jRadioButtonSetTransformationProperties.setEnabled(enabled);
        jRadioButtonSetTransformationMatrixElements.setEnabled(enabled);
    }

    /**
     * Creates a transformation matrix from the translation, scaling, rotation and shear properties.
     * @return The transformation matrix or <code>null</code>, if incorrect properties are given.
     */
    private Matrix3x3 getTransformationFromFormProperties() {
        // If Double.parseDouble rejects any field, for example an empty string or a word, control
        // goes to the catch block and the method returns null. revalidateForm reports that as the
        // float-values error and disables Create/update.
        try {
            double tx = Double.parseDouble(jTextFieldTranslationX.getText());
            double ty = Double.parseDouble(jTextFieldTranslationY.getText());
            double scx = Double.parseDouble(jTextFieldScalingX.getText());
            double scy = Double.parseDouble(jTextFieldScalingY.getText());
            // The rotation text is passed through unchanged. The unit it is read in is whatever
            // Matrix3x3.rotationMatrix expects, and no conversion happens here.
            double r = Double.parseDouble(jTextFieldRotation.getText());
            double shx = Double.parseDouble(jTextFieldShearingX.getText());
            double shy = Double.parseDouble(jTextFieldShearingY.getText());

            // Each property becomes its own matrix. With the defaults set by
            // initTransformationProperties (0, 0, 1, 1, 0, 0, 0), every factor is the identity,
            // and so is their product.
            Matrix3x3 tM = Matrix3x3.translationMatrix(tx, ty);
            Matrix3x3 scM = Matrix3x3.scalingMatrix(scx, scy);
            Matrix3x3 rM = Matrix3x3.rotationMatrix(r);
            Matrix3x3 shM = Matrix3x3.shearingMatrix(shx, shy);

            // The rightmost matrix is the one that is applied first:
            // shearing, then rotation, scaling and translation.
            return tM.multiply(scM).multiply(rM).multiply(shM);
        } catch (NumberFormatException numberFormatException) {
            return null;
        }
    }

    /**
     * Reads the values provided in the transformation matrix elements text fields.
     * @return The transformation matrix, or <code>null</code>, 
     * if the text fields do not contain valid numeric values.
     */
    private Matrix3x3 getMatrixFromForm() {
        // All nine fields are parsed, including the third row, which the user can never edit. That
        // row holds whatever was last shown in it, which is 0, 0, 1 in the initial form.
        try {
            // trying to convert values to double format
            double m11 = Double.parseDouble(jTextFieldSynthMatrixElement11.getText());
            double m12 = Double.parseDouble(jTextFieldSynthMatrixElement12.getText());
            double m13 = Double.parseDouble(jTextFieldSynthMatrixElement13.getText());
            double m21 = Double.parseDouble(jTextFieldSynthMatrixElement21.getText());
            double m22 = Double.parseDouble(jTextFieldSynthMatrixElement22.getText());
            double m23 = Double.parseDouble(jTextFieldSynthMatrixElement23.getText());
            double m31 = Double.parseDouble(jTextFieldSynthMatrixElement31.getText());
            double m32 = Double.parseDouble(jTextFieldSynthMatrixElement32.getText());
            double m33 = Double.parseDouble(jTextFieldSynthMatrixElement33.getText());

            // The elements go in row-major order, so the third value is element (0, 2).
            // doRegistration later shifts that element by the x part of registeredOrigo.
            Matrix3x3 ret = new Matrix3x3(
                    new double[] { m11,m12,m13,m21,m22,m23,m31,m32,m33 } );
            return ret;
        } catch (NumberFormatException numberFormatException) {
            // not valid numeric values
            return null;
        }
    }

    /**
     * Displays a matrix's elements in the transformation matrix elements text boxes.
     */
    private void setDisplayedTransformationMatrixElements(Matrix3x3 matrix) {
        // Each element is shown with three decimals in GlobalParameters.locale; for example, 0.5
        // becomes 0.500. The fields therefore hold a rounded copy of the matrix, and
        // getMatrixFromForm later parses that rounded text.
        jTextFieldSynthMatrixElement11.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(0, 0)));
        jTextFieldSynthMatrixElement12.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(0, 1)));
        jTextFieldSynthMatrixElement13.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(0, 2)));
        jTextFieldSynthMatrixElement21.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(1, 0)));
        jTextFieldSynthMatrixElement22.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(1, 1)));
        jTextFieldSynthMatrixElement23.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(1, 2)));
        jTextFieldSynthMatrixElement31.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(2, 0)));
        jTextFieldSynthMatrixElement32.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(2, 1)));
        jTextFieldSynthMatrixElement33.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(2, 2)));
    }

    /**
     * Gets the selected interpolation method.
     * @return Returns 0 for nearest neighbor or 1 for bilinear interpolation,
     *  depending on the selected option.
     */
    private int getInterpolationMethod() {
        // The returned code goes straight to PerspectiveTransformer.transform2. Bilinear is
        // preselected in initComponents. The menu items have no listeners, so a change only takes
        // effect the next time images are generated.
        if (jRadioButtonMenuItemNearestNeighbor.isSelected()) {
            return PerspectiveTransformer.NEAREST_NEIGHBOR;
        } else {
            return PerspectiveTransformer.BILINEAR;
        }
    }

    /**
     * Clears the stored data of the registration results.
     */
    private void clearRegistrationResults() {
        // All result arrays are dropped together. revalidateForm treats results as present only
        // when both transformed images are non-null, so clearing just one of them would still hide
        // the results.
        foundTransformation = null;
        transformedTemplate = null;
        transformedTemplateWithBackground = null;
        transformedObservation = null;
        transformedObservationWithBackground = null;

        // Negative infinity marks a measure as not yet computed. These values never reach the
        // screen, because revalidateForm shows N/A whenever the transformed images are null.
        registrationCPUTime = Double.NEGATIVE_INFINITY;
        registrationJacobian = Double.NEGATIVE_INFINITY;
        registrationDeltaError = Double.NEGATIVE_INFINITY;
        registrationEpsilonError = Double.NEGATIVE_INFINITY;

        xorImage = null;

        registrationFrame.clear();

        // clearTemplate, clearObservation and doRegistration all rely on this call to bring the
        // form up to date after the fields change.
        revalidateForm();
    }

    /**
     * Does registration.
     */
    private void doRegistration() {

        // Starting from cleared results means a failed search or an out-of-memory error never
        // leaves a mix of old and new results.
        clearRegistrationResults();
        try {
            // The user-time readings bracket only the call to AffBinReg.registrate. The rendering,
            // XOR and error work below is not part of the reported CPU time.
            long startTime = CPUTime.getUserTime();
            foundTransformation = AffBinReg.registrate(template, observation);
            long endTime = CPUTime.getUserTime();

            // A null matrix means the search found nothing. That is reported to the user and
            // nothing else is computed, so the form shows N/A for every result.
            if (foundTransformation == null) {
                JOptionPane.showMessageDialog(this,
                        "Registration matrix could not be found.", "Registration failed", JOptionPane.ERROR_MESSAGE);
            } else {
                // measured in seconds
                registrationCPUTime = (endTime - startTime) / (double) 1_000_000_000;

                // The determinant is taken before the translation column is shifted below. That
                // shift only changes the third column, so with a bottom row of 0, 0, 1 the
                // determinant is the same either way.
                registrationJacobian = foundTransformation.getDeterminant();

                // Arrays are indexed [x][y], so the first dimension is the width:
                // observation.length by observation[0].length. This box is the single window that
                // every rendered result shares, so the observation, template and XOR arrays all
                // take its size and line up pixel for pixel.
                Rectangle2D.Double commonBoundingBox = PerspectiveTransformer.getCommonBoundingBox(
                        new Rectangle(0, 0, observation.length, observation[0].length),
                        new Rectangle(0, 0, template.length, template[0].length), foundTransformation);

                // For a synthetic observation, the observation is rendered again from the template
                // with the synthetic matrix instead of reusing the stored array. The window is
                // moved by the stored origo into the synthetic output's coordinates; for example,
                // with observationOrigo x = 10 and box x = -3, the window starts at x = -13.
                if (syntheticObservation) {
                    transformedObservationWithBackground = PerspectiveTransformer.transform2(template,
                            syntheticTransformation,
                            new Rectangle2D.Double(commonBoundingBox.x - observationOrigo.x,
                                    commonBoundingBox.y - observationOrigo.y, commonBoundingBox.width,
                                    commonBoundingBox.height),
                            getInterpolationMethod());
                } else {
                    // A loaded observation is resampled with the identity matrix, which only crops
                    // or pads it to the common box.
                    transformedObservationWithBackground = PerspectiveTransformer.transform2(observation,
                            Matrix3x3.identityMatrix(),
                            commonBoundingBox, getInterpolationMethod());
                }

                // Only the value 1 counts as foreground. Both 0 and the -1 outside-image marker
                // become false, so the boolean copy loses the distinction that the byte array
                // keeps.
                int ow = transformedObservationWithBackground.length;
                int oh = transformedObservationWithBackground[0].length;
                transformedObservation = new boolean[ow][oh];
                for (int i = 0; i < ow; i++) {
                    for (int j = 0; j < oh; j++) {
                        transformedObservation[i][j] = transformedObservationWithBackground[i][j] == 1;
                    }
                }


                // The template is rendered with the matrix exactly as the search returned it. The
                // translation shift below happens after this call, so moving the shift earlier
                // would move the rendered template.
                transformedTemplateWithBackground = PerspectiveTransformer.transform2(template,
                        foundTransformation,
                        commonBoundingBox, getInterpolationMethod());

                int tw = transformedTemplateWithBackground.length;
                int th = transformedTemplateWithBackground[0].length;
                transformedTemplate = new boolean[tw][th];
                for (int i = 0; i < tw; i++) {
                    for (int j = 0; j < th; j++) {
                        transformedTemplate[i][j] = transformedTemplateWithBackground[i][j] == 1;
                    }
                }

                // This is the observation's origin expressed inside the common box. For example,
                // with observationOrigo (10, 4) and a box at (-3, 0), registeredOrigo is (13, 4).
                // A loaded observation has origo (0, 0), so for it this is just the box corner
                // negated.
                registeredOrigo = new Point2D.Double(observationOrigo.x - commonBoundingBox.x, observationOrigo.y - commonBoundingBox.y);
                // Subtracting registeredOrigo from the third column rewrites the found matrix in
                // place. The matrix that is displayed, saved and passed to the epsilon error is
                // this shifted one, not the matrix the search returned.
                foundTransformation.setElement(0, 2, foundTransformation.getElement(0, 2) - registeredOrigo.x);
                foundTransformation.setElement(1, 2, foundTransformation.getElement(1, 2) - registeredOrigo.y);

                // The XOR array size is the box size rounded up; for example, a width of 120.2
                // gives 121 columns.
                xorImage = new byte[(int) Math.ceil(commonBoundingBox.width)][(int) Math.ceil(commonBoundingBox.height)];
                int count = 0;
                for (int i = 0; i < commonBoundingBox.width; i++) {
                    for (int j = 0; j < commonBoundingBox.height; j++) {
                        // Pixels outside both images stay -1 and are not counted. Anywhere else, a
                        // pixel is 1 when exactly one image is foreground there, with -1 treated
                        // like 0; for example, observation 1 and template -1 give 1, while both 1
                        // give 0.
                        if ((transformedObservationWithBackground[i][j] == PerspectiveTransformer.OUTER_POINT)
                                && (transformedTemplateWithBackground[i][j] == PerspectiveTransformer.OUTER_POINT)) {
                            xorImage[i][j] = PerspectiveTransformer.OUTER_POINT;
                        } else {
                            boolean b = (transformedObservationWithBackground[i][j] == 1) ^
                                    (transformedTemplateWithBackground[i][j] == 1);
                            xorImage[i][j] = (byte) (b ? 1 : 0);
                            if (b) {
                                count++;
                            }
                        }
                    }
                }
                // The number of differing pixels is divided by the sum of both foreground counts.
                // For example, 200 differing pixels with 5,000 foreground pixels in each image
                // gives 0.02, shown as 2.000 %. If neither image has any foreground, count is also
                // 0 and the double division gives NaN.
                registrationDeltaError = (double) count /
                        (ImageInfo.getImageInfo(transformedTemplate).getForegroundPixelsCount() +
                        ImageInfo.getImageInfo(transformedObservation).getForegroundPixelsCount());

                // The epsilon error needs the known synthetic matrix, so it is computed only for
                // synthetic observations. For loaded observations it stays at negative infinity.
                if (syntheticObservation) {
                    registrationEpsilonError = PerspectiveTransformer.calculateEpsilonError(template, syntheticTransformation, foundTransformation);
                }

                // The chosen view is redrawn here. revalidateForm, at the end of this method,
                // decides whether the result labels and view buttons are enabled.
                refreshRegistrationFrame();
            }
        } catch (OutOfMemoryError ex) {
            // Any arrays built so far are dropped, so the form never shows partial results after
            // running out of memory.
            clearRegistrationResults();
            JOptionPane.showMessageDialog(this,
                    "Registration could not be done. Out of memory.", "Out of memory", JOptionPane.ERROR_MESSAGE);
        }

        // This runs on every path, including a failed search, so the labels show N/A whenever no
        // result was produced.
        revalidateForm();
    }

    /**
     * Refreshes the image displayed in the registration panel.
     */
    private void refreshRegistrationFrame() {
        try {
            // Exactly one view radio is selected, and the Magenta/Green view is the final else
            // branch. Each branch skips setImage while its data is null and leaves the window as
            // it was.
            if (jRadioButtonObservationInCCS.isSelected()) {
                if (transformedObservation != null) {
                    // The byte array, with its -1 markers, becomes the displayed picture, while
                    // the boolean copy supplies the ImageInfo. registeredOrigo is passed as the
                    // origin for the window.
                    registrationFrame.setImage(DataToImageConverter.convertWithBackgroundColor(transformedObservationWithBackground),
                            ImageInfo.getImageInfo(transformedObservation), registeredOrigo);
                }
            } else if (jRadioButtonRegisteredTemplateInCCS.isSelected()) {
                if (transformedTemplate != null) {
                    registrationFrame.setImage(DataToImageConverter.convertWithBackgroundColor(transformedTemplateWithBackground),
                            ImageInfo.getImageInfo(transformedTemplate), registeredOrigo);
                }
            } else if (jRadioButtonXORImage.isSelected()) {
                if (xorImage != null) {
                    registrationFrame.setImage(DataToImageConverter.convertWithBackgroundColor(xorImage),
                            ImageInfo.getImageInfo(xorImage), registeredOrigo);
                }
            } else {
                if ((transformedTemplate != null) && (transformedObservation != null)) {
                    // Both byte arrays are combined into one colour image, while
                    // ImageInfoMagentaGreen works on the two boolean copies.
                    registrationFrame.setImage(DataToImageConverter.convertRB_GWithBackground(transformedTemplateWithBackground, transformedObservationWithBackground),
                            ImageInfoMagentaGreen.getImageInfo(transformedTemplate, transformedObservation),
                            registeredOrigo);
                }
            }

            // refresh runs even when no image was set, for example when the view is switched
            // before any registration has run.
            registrationFrame.refresh();
        } catch (OutOfMemoryError ex) {
            // Unlike in doRegistration, the existing results are kept here; only the view switch
            // fails.
            JOptionPane.showMessageDialog(this,
                    "There is not enough memory to switch between views.", "Out of memory", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sets the matrix elements displayed in the found transformation matrix elements
     * labels.
     */
    private void setDisplayedFoundTransformationMatrixElements(Matrix3x3 matrix) {
        // Only the top two rows come from the matrix. The bottom row is always shown as 0.000,
        // 0.000, 1.000, whatever the matrix holds there.
        if (matrix != null) {
            jLabelFoundTransformationMatrix11.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(0, 0)));
            jLabelFoundTransformationMatrix12.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(0, 1)));
            jLabelFoundTransformationMatrix13.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(0, 2)));
            jLabelFoundTransformationMatrix21.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(1, 0)));
            jLabelFoundTransformationMatrix22.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(1, 1)));
            jLabelFoundTransformationMatrix23.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, matrix.getElement(1, 2)));
            jLabelFoundTransformationMatrix31.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, 0d));
            jLabelFoundTransformationMatrix32.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, 0d));
            jLabelFoundTransformationMatrix33.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, 1d));
        } else {
            // With no matrix, only the centre cell shows N/A and the other eight cells hold a
            // single space. initComponents sets up the labels in the same way.
            jLabelFoundTransformationMatrix11.setText(" ");
            jLabelFoundTransformationMatrix12.setText(" ");
            jLabelFoundTransformationMatrix13.setText(" ");

            jLabelFoundTransformationMatrix21.setText(" ");
            jLabelFoundTransformationMatrix22.setText("N/A");
            jLabelFoundTransformationMatrix23.setText(" ");

            jLabelFoundTransformationMatrix31.setText(" ");
            jLabelFoundTransformationMatrix32.setText(" ");
            jLabelFoundTransformationMatrix33.setText(" ");
        }
    }

    /**
     * Saves results of the registration.
     */
    private void saveResults(String directory, String filenamePrefix) {
        // Every file name is the directory, a slash, the prefix, an underscore and a suffix. For
        // example, directory results and prefix run1 give results/run1_info.txt with the default
        // info suffix.
        String prefix = filenamePrefix + "_";
        // The flag is set to false whenever a file fails. It only chooses the wording of the final
        // dialog, and that dialog is skipped entirely if the user answers No and stops saving.
        boolean success = true;
        // Each checked output is tried in turn, on its own. An I/O error or running out of memory
        // on one file asks whether to continue; No returns at once and leaves the later files
        // unwritten.
        if (jCheckBoxMenuItemSaveInfoFile.isSelected()) {
            // the negated registered origo is saved as the offset of the registration window
            String infos = IOUtils.getInformationsFileString(new Point2D.Double(-registeredOrigo.x, -registeredOrigo.y), syntheticTransformation,
                    registrationCPUTime, registrationJacobian, registrationDeltaError, registrationEpsilonError, foundTransformation);
            String f = directory + "/" + prefix + filenameSuffixOfInfoFile;
            try {
                IOUtils.saveStringToFile(f, infos);
            } catch (IOException ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "I/O error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            } catch (OutOfMemoryError ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "Out of memory", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            }
        }
        if (jCheckBoxMenuItemSaveMATLABFile.isSelected()) {
            String f = directory + "/" + prefix + filenameSuffixOfMATLABFile;
            try {
                // The found matrix is written under the variable name R. It is the matrix as
                // shifted by doRegistration.
                IOUtils.saveMatrix3x3ToMAT(f, GlobalParameters.nameOfMatrixInMATLABFile, foundTransformation);
            } catch (IOException ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "I/O error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            } catch (OutOfMemoryError ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "Out of memory", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            }
        }
        if (jCheckBoxMenuItemSaveObservation.isSelected()) {
            String f = directory + "/" + prefix + filenameSuffixOfObservationInCommonCoordinateSystem;
            try {
                // The boolean copy is saved, so outside-image pixels (-1) are written as
                // background, the same as 0.
                IOUtils.saveBinaryImage(transformedObservation, f);
            } catch (IOException ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "I/O error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            } catch (OutOfMemoryError ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "Out of memory", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            }
        }
        if (jCheckBoxMenuItemSaveRegisteredTemplate.isSelected()) {
            String f = directory + "/" + prefix + filenameSuffixOfRegisteredTemplate;
            try {
                // The registered template is likewise saved from its boolean copy, with outside
                // pixels merged into the background.
                IOUtils.saveBinaryImage(transformedTemplate, f);
            } catch (IOException ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "I/O error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            } catch (OutOfMemoryError ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "Out of memory", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            }
        }
        if (jCheckBoxMenuItemSaveXORImage.isSelected()) {
            String f = directory + "/" + prefix + filenameSuffixOfXORImage;
            try {
                // The XOR image is converted to booleans first. Only differing pixels (1) become
                // true; agreeing pixels (0) and outside pixels (-1) both become false.
                int xw = xorImage.length;
                int xh = xorImage[0].length;
                boolean[][] tempXor = new boolean[xw][xh];
                for (int i = 0; i < xw; i++) {
                    for (int j = 0; j < xh; j++) {
                        tempXor[i][j] = xorImage[i][j] == 1;
                    }
                }
                IOUtils.saveBinaryImage(tempXor, f);
            } catch (IOException ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "I/O error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            } catch (OutOfMemoryError ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "Out of memory", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            }
        }
        if (jCheckBoxMenuItemSaveMagentaGreenImage.isSelected()) {
            String f = directory + "/" + prefix + filenameSuffixOfMagentaGreenImage;
            try {
                // The saved image comes from convertRB_G applied to the boolean copies. The
                // on-screen view instead uses convertRB_GWithBackground on the byte arrays that
                // keep the outside markers.
                IOUtils.saveBufferedImage(DataToImageConverter.convertRB_G(transformedTemplate, transformedObservation), f);
            } catch (IOException ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "I/O error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            } catch (OutOfMemoryError ex) {
                success = false;
                int answer = JOptionPane.showOptionDialog(this,
                        "Could not save " + f + ".\nContinue saving?",
                        "Out of memory", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
                if (answer == JOptionPane.NO_OPTION) {
                    return;
                }
            }
        }

        // Success is reported only if every checked file was written; any failure for which the
        // user chose to continue leads to the warning instead.
        if (success) {
            JOptionPane.showMessageDialog(this,
                    "Registration results have been saved successfully.", "Saving complete", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this,
                    "Some of the results have not been saved.", "Saving complete", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Transforms the template by the synthetic transformation matrix to create the observation.
     */
    private void createSyntheticObservation() {
        try {
            // The output window is the bounding box of the template's rectangle under the
            // synthetic matrix, so the observation is sized to hold the whole transformed
            // template. This method needs template and syntheticTransformation to be non-null.
            Rectangle2D.Double spatialExtension =
                    PerspectiveTransformer.getBoundingBox(
                    new Rectangle(0, 0, template.length, template[0].length),
                    syntheticTransformation);

            // Rendering uses whichever interpolation is selected in the menu at this moment.
            byte[][] observationWithBackground = PerspectiveTransformer.transform2(template,
                    syntheticTransformation,
                    spatialExtension,
                    getInterpolationMethod());

            // As in doRegistration, only the value 1 becomes true; -1 and 0 both become
            // background.
            int w = observationWithBackground.length;
            int h = observationWithBackground[0].length;
            observation = new boolean[w][h];
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < observationWithBackground[0].length; j++) {
                    observation[i][j] = observationWithBackground[i][j] == 1;
                }
            }
            // The origo is the box corner negated; for example, a box starting at (-12.5, 3) gives
            // (12.5, -3). doRegistration uses it later to map the common box back into this same
            // synthetic output.
            observationOrigo = new Point2D.Double(-spatialExtension.x, -spatialExtension.y);
            
            ImageInfo info = ImageInfo.getImageInfo(observation);

            observationFrame.setImage(DataToImageConverter.convertWithBackgroundColor(observationWithBackground), 
                    info, observationOrigo);
            // Stored so that revalidateForm can check it for the low-foreground warning.
            observationForegroundPixelsCount = info.getForegroundPixelsCount();

            observationFrame.refresh();

            // The flag is cleared only after the observation has been built and shown, so a
            // failure keeps Registrate asking to regenerate.
            syntheticTransformationModifiedSinceCreation = false;
        } catch (OutOfMemoryError ex) {
            // clearObservation empties the observation window and sets the modified flag back to
            // true.
            clearObservation();
            JOptionPane.showMessageDialog(this,
                    "There is not enough memory to generate synthetic observation.", "Out of memory", JOptionPane.ERROR_MESSAGE);
        }

        revalidateForm();
    }

    /**
     * Initializes the values provided in the transformation properties so that the
     * transformation matrix will be the identity matrix.
     */
    private void initTransformationProperties() {
        // These values make every factor matrix the identity. In properties mode, the next
        // revalidateForm copies the resulting matrix into the element fields.
        jTextFieldTranslationX.setText("0");
        jTextFieldTranslationY.setText("0");
        jTextFieldScalingX.setText("1");
        jTextFieldScalingY.setText("1");
        jTextFieldRotation.setText("0");
        jTextFieldShearingX.setText("0");
        jTextFieldShearingY.setText("0");
    }

    /**
     * Synchronizes form elements with stored fields.
     */
    private void revalidateForm() {

        // The matrix is rebuilt on every call. Mode 0 reads the property fields and copies the
        // product into the element fields; mode 1 reads the element fields directly. Mode 1 never
        // writes back to the property fields, so switching from mode 1 to mode 0 replaces typed
        // elements with the matrix from the older properties.
        if (syntheticObservation) {
            switch (syntheticTransformationCreationMode) {
                case 0: // from transformation properties
                    syntheticTransformation = getTransformationFromFormProperties();
                    if (syntheticTransformation != null) {
                        setDisplayedTransformationMatrixElements(syntheticTransformation);
                    }
                    break;
                case 1: // from matrix elements
                    syntheticTransformation = getMatrixFromForm();
                    break;
            }
            // When parsing fails, the Jacobian label keeps its previous text, and the error label
            // set further down reports the problem.
            if (syntheticTransformation != null) {
                jLabelJacobianOfSyntheticTransformationValue.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, syntheticTransformation.getDeterminant()));
            }
        } else {
            // A loaded observation has no synthetic matrix, so the matrix is dropped on every call
            // in file mode, and saveResults then passes null for it.
            syntheticTransformation = null;
            jLabelJacobianOfSyntheticTransformationValue.setText("N/A");
        }

        // The template warning takes precedence: the observation is checked only when the template
        // count is unset or at least the warning threshold. An unset count (-1) never triggers a
        // warning.
        boolean lowNumberOfForegroundPixelsWarning = false;
        if ((templateForegroundPixelsCount != -1) && (templateForegroundPixelsCount < GlobalParameters.lowNumberOfForegroundPixelsWarningThreshold)) {
            jLabelError.setText("WARNING: Low number of foreground pixels in template. Registration might be unstable.");
            lowNumberOfForegroundPixelsWarning = true;
        } else {
            if ((observationForegroundPixelsCount != -1) && (observationForegroundPixelsCount < GlobalParameters.lowNumberOfForegroundPixelsWarningThreshold)) {
                jLabelError.setText("WARNING: Low number of foreground pixels in observation. Registration might be unstable.");
                lowNumberOfForegroundPixelsWarning = true;
            }
        }

        // Without a template, nothing about the observation can be chosen, so the source radios
        // and all synthetic controls are disabled.
        if (template == null) {
            jButtonIdentityMatrix.setEnabled(false);
            setObservationRadioButtons(false);
            setTransformationPropertiesSettingEnabled(false);
            setSyntheticTransformationMatrixSettingEnabled(false);
            setSyntheticMatrixCreationModeRadioButtonsEnabled(false);
            jButtonCreateUpdate.setEnabled(false);
        } else {
            setObservationRadioButtons(true);

            // In synthetic mode Browse stays disabled, even though setObservationRadioButtons has
            // just enabled it.
            if (syntheticObservation) {
                jButtonObservationBrowse.setEnabled(false);
                jButtonCreateUpdate.setEnabled(true);
                setSyntheticMatrixCreationModeRadioButtonsEnabled(true);

                jButtonIdentityMatrix.setEnabled(true);

                switch (syntheticTransformationCreationMode) {
                    case 0: // from transformation properties
                        setTransformationPropertiesSettingEnabled(true);
                        setSyntheticTransformationMatrixSettingEnabled(false);
                        break;
                    case 1: // from matrix elements
                        setTransformationPropertiesSettingEnabled(false);
                        setSyntheticTransformationMatrixSettingEnabled(true);
                        break;
                }

                // The checks run in order: unparsable, singular, then negative determinant. For
                // example, element rows 1 0 0 / 0 0 0 have determinant 0 and give the singular
                // error, while -1 0 0 / 0 1 0 give -1 and the reflection error. Each of these
                // disables Create/update.
                if (syntheticTransformation == null) {
                    jLabelError.setText("ERROR: Only float values are allowed.");
                    jButtonCreateUpdate.setEnabled(false);
                } else if (syntheticTransformation.getDeterminant() == 0) {
                    jLabelError.setText("ERROR: Transformation matrix must be non-singular.");
                    jButtonCreateUpdate.setEnabled(false);
                } else if (syntheticTransformation.getDeterminant() < 0) {
                    jLabelError.setText("ERROR: Transformation must not perform reflection.");
                    jButtonCreateUpdate.setEnabled(false);
                } else {
                    // A valid matrix clears the error label only when no low-foreground warning
                    // was set above, so the warning stays visible.
                    if (!lowNumberOfForegroundPixelsWarning) {
                        jLabelError.setText(" ");
                    }
                    jButtonCreateUpdate.setEnabled(true);
                }
            } else {
                jButtonIdentityMatrix.setEnabled(false);
                jButtonObservationBrowse.setEnabled(true);
                setTransformationPropertiesSettingEnabled(false);
                setSyntheticTransformationMatrixSettingEnabled(false);
                setSyntheticMatrixCreationModeRadioButtonsEnabled(false);
                jButtonCreateUpdate.setEnabled(false);
            }
        }

        // The registration controls depend only on an observation existing, not on whether a
        // synthetic observation still matches the matrix; jButtonRegistrateActionPerformed handles
        // that case.
        if (observation == null) {
            setRegistrationPanelElementsEnabled(false);
        } else {
            setRegistrationPanelElementsEnabled(true);
        }

        // Results count as present only when both transformed images exist. The values are then
        // shown with three decimals, and the delta error is multiplied by 100; for example, 0.02
        // shows as 2.000 %.
        if ((transformedTemplate != null) && (transformedObservation != null)) {
            setDisplayedFoundTransformationMatrixElements(foundTransformation);

            jLabelCPUTimeValue.setText(String.format(GlobalParameters.locale, "%.3f s", registrationCPUTime));
            jLabelJacobianOfTransformationValue.setText(String.format(GlobalParameters.locale, GlobalParameters.doubleFormat, registrationJacobian));
            jLabelDeltaErrorValue.setText(String.format(GlobalParameters.locale, "%.3f %%", registrationDeltaError * 100));
            // The epsilon error is shown only for synthetic observations, because for loaded ones
            // it is never computed.
            if (syntheticObservation) {
                jLabelEpsilonErrorValue.setText(String.format(GlobalParameters.locale, "%.3f pixels", registrationEpsilonError));
            } else {
                jLabelEpsilonErrorValue.setText("N/A");
            }

            jRadioButtonObservationInCCS.setEnabled(true);
            jRadioButtonRegisteredTemplateInCCS.setEnabled(true);
            jRadioButtonXORImage.setEnabled(true);
            jRadioButtonMagentaGreenImage.setEnabled(true);

            // Save results is available only when results are present, so saveResults can assume
            // the result arrays and registeredOrigo are set.
            jMenuItemSaveResults.setEnabled(true);
        } else {
            setDisplayedFoundTransformationMatrixElements(null);

            jLabelCPUTimeValue.setText("N/A");
            jLabelJacobianOfTransformationValue.setText("N/A");
            jLabelDeltaErrorValue.setText("N/A");
            jLabelEpsilonErrorValue.setText("N/A");

            jRadioButtonObservationInCCS.setEnabled(false);
            jRadioButtonRegisteredTemplateInCCS.setEnabled(false);
            jRadioButtonXORImage.setEnabled(false);
            jRadioButtonMagentaGreenImage.setEnabled(false);

            jMenuItemSaveResults.setEnabled(false);
        }


    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        // Builds every widget, listener and GroupLayout. Each listener forwards to a private
        // handler further down, and pack() at the end sizes the frame.
        buttonGroupObservationSource = new ButtonGroup();
        buttonGroupMatrixCreation = new ButtonGroup();
        buttonGroupInterpolationOption = new ButtonGroup();
        buttonGroupRegistrationWindow = new ButtonGroup();
        jPanelTemplate = new JPanel();
        jLabelLoadFromFile = new JLabel();
        jButtonTemplateBrowse = new JButton();
        jPanelObservation = new JPanel();
        jLabelSource = new JLabel();
        jRadioButtonLoadObservationFromFile = new JRadioButton();
        jButtonObservationBrowse = new JButton();
        jRadioButtonCreateSyntheticObservation = new JRadioButton();
        jRadioButtonSetTransformationProperties = new JRadioButton();
        jRadioButtonSetTransformationMatrixElements = new JRadioButton();
        jLabelTranslation = new JLabel();
        jLabelTranslationX = new JLabel();
        jLabelTranslationY = new JLabel();
        jTextFieldTranslationX = new JTextField();
        jTextFieldTranslationY = new JTextField();
        jLabelScaling = new JLabel();
        jLabelScalingX = new JLabel();
        jLabelScalingY = new JLabel();
        jTextFieldScalingX = new JTextField();
        jTextFieldScalingY = new JTextField();
        jLabelRotation = new JLabel();
        jTextFieldRotation = new JTextField();
        jLabelRotationDegree = new JLabel();
        jLabelShearing = new JLabel();
        jLabelShearingX = new JLabel();
        jLabelShearingY = new JLabel();
        jTextFieldShearingX = new JTextField();
        jTextFieldShearingY = new JTextField();
        jButtonIdentityMatrix = new JButton();
        jLabelTransformationMatrix = new JLabel();
        jTextFieldSynthMatrixElement11 = new JTextField();
        jTextFieldSynthMatrixElement21 = new JTextField();
        jTextFieldSynthMatrixElement31 = new JTextField();
        jTextFieldSynthMatrixElement12 = new JTextField();
        jTextFieldSynthMatrixElement22 = new JTextField();
        jTextFieldSynthMatrixElement32 = new JTextField();
        jTextFieldSynthMatrixElement13 = new JTextField();
        jTextFieldSynthMatrixElement23 = new JTextField();
        jTextFieldSynthMatrixElement33 = new JTextField();
        jLabelJacobianOfSyntheticTransformation = new JLabel();
        jLabelJacobianOfSyntheticTransformationValue = new JLabel();
        jButtonCreateUpdate = new JButton();
        jPanelRegistration = new JPanel();
        jButtonRegistrate = new JButton();
        jPanelResults = new JPanel();
        jLabelFoundTransformationMatrix21 = new JLabel();
        jLabelCPUTimeValue = new JLabel();
        jLabelDeltaError = new JLabel();
        jRadioButtonObservationInCCS = new JRadioButton();
        jLabelRegistrationWindow = new JLabel();
        jLabelCPUTime = new JLabel();
        jLabelFoundTransformationMatrix = new JLabel();
        jLabelFoundTransformationMatrix23 = new JLabel();
        jLabelEpsilonError = new JLabel();
        jLabelResults = new JLabel();
        jLabelFoundTransformationMatrix13 = new JLabel();
        jRadioButtonMagentaGreenImage = new JRadioButton();
        jLabelFoundTransformationMatrix32 = new JLabel();
        jLabelDeltaErrorValue = new JLabel();
        jLabelFoundTransformationMatrix22 = new JLabel();
        jLabelFoundTransformationMatrix33 = new JLabel();
        jLabelJacobianOfTransformationValue = new JLabel();
        jLabelFoundTransformationMatrix11 = new JLabel();
        jLabelJacobianOfTransformation = new JLabel();
        jRadioButtonXORImage = new JRadioButton();
        jLabelFoundTransformationMatrix12 = new JLabel();
        jRadioButtonRegisteredTemplateInCCS = new JRadioButton();
        jLabelEpsilonErrorValue = new JLabel();
        jLabelFoundTransformationMatrix31 = new JLabel();
        jLabelError = new JLabel();
        jMenuBar = new JMenuBar();
        jMenuFile = new JMenu();
        jMenuItemStartNewRegistration = new JMenuItem();
        jSeparatorFileMenu1 = new JSeparator();
        jMenuItemSaveResults = new JMenuItem();
        jSeparatorFileMenu2 = new JSeparator();
        jMenuItemExit = new JMenuItem();
        jMenuInterpolation = new JMenu();
        jRadioButtonMenuItemNearestNeighbor = new JRadioButtonMenuItem();
        jRadioButtonMenuItemBilinear = new JRadioButtonMenuItem();
        jMenuSaveOptions = new JMenu();
        jCheckBoxMenuItemSaveInfoFile = new JCheckBoxMenuItem();
        jCheckBoxMenuItemSaveMATLABFile = new JCheckBoxMenuItem();
        jCheckBoxMenuItemSaveObservation = new JCheckBoxMenuItem();
        jCheckBoxMenuItemSaveRegisteredTemplate = new JCheckBoxMenuItem();
        jCheckBoxMenuItemSaveXORImage = new JCheckBoxMenuItem();
        jCheckBoxMenuItemSaveMagentaGreenImage = new JCheckBoxMenuItem();
        jSeparatorSaveOptionsMenu = new JSeparator();
        jMenuItemChangeFilenameSuffixes = new JMenuItem();
        jMenuHelp = new JMenu();
        jMenuItemUsage = new JMenuItem();
        jSeparatorHelpMenu1 = new JSeparator();
        jMenuItemAbout = new JMenuItem();

        // Closing the window does nothing by itself; the window listener below sends it to
        // askToExit, so the user has to confirm.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The frame keeps the fixed size that pack() computes from the layouts.
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanelTemplate.setBorder(BorderFactory.createTitledBorder("Template"));

        jLabelLoadFromFile.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelLoadFromFile.setText("Load from file");

        jButtonTemplateBrowse.setText("Browse");
        jButtonTemplateBrowse.setMaximumSize(new Dimension(73, 23));
        jButtonTemplateBrowse.setMinimumSize(new Dimension(73, 23));
        jButtonTemplateBrowse.setPreferredSize(new Dimension(73, 23));
        jButtonTemplateBrowse.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonTemplateBrowseActionPerformed(evt);
            }
        });

        GroupLayout jPanelTemplateLayout = new GroupLayout(jPanelTemplate);
        jPanelTemplate.setLayout(jPanelTemplateLayout);
        jPanelTemplateLayout.setHorizontalGroup(
                jPanelTemplateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelTemplateLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelLoadFromFile)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 173, Short.MAX_VALUE)
                .addComponent(jButtonTemplateBrowse, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addContainerGap()));
        jPanelTemplateLayout.setVerticalGroup(
                jPanelTemplateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelTemplateLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelTemplateLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelLoadFromFile)
                .addComponent(jButtonTemplateBrowse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE)));

        jPanelObservation.setBorder(BorderFactory.createTitledBorder("Observation"));

        jLabelSource.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelSource.setText("Source");

        // Both source radios share one group. Synthetic creation is preselected, which matches the
        // initial syntheticObservation value of true.
        buttonGroupObservationSource.add(jRadioButtonLoadObservationFromFile);
        jRadioButtonLoadObservationFromFile.setText("Load from file");
        jRadioButtonLoadObservationFromFile.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonLoadObservationFromFileActionPerformed(evt);
            }
        });

        jButtonObservationBrowse.setText("Browse");
        jButtonObservationBrowse.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonObservationBrowseActionPerformed(evt);
            }
        });

        buttonGroupObservationSource.add(jRadioButtonCreateSyntheticObservation);
        jRadioButtonCreateSyntheticObservation.setSelected(true);
        jRadioButtonCreateSyntheticObservation.setText("Create synthetic observation from template");
        jRadioButtonCreateSyntheticObservation.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonCreateSyntheticObservationActionPerformed(evt);
            }
        });

        // Properties mode is preselected, which matches syntheticTransformationCreationMode
        // starting at 0.
        buttonGroupMatrixCreation.add(jRadioButtonSetTransformationProperties);
        jRadioButtonSetTransformationProperties.setSelected(true);
        jRadioButtonSetTransformationProperties.setText("Set transformation properties");
        jRadioButtonSetTransformationProperties.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonSetTransformationPropertiesActionPerformed(evt);
            }
        });

        buttonGroupMatrixCreation.add(jRadioButtonSetTransformationMatrixElements);
        jRadioButtonSetTransformationMatrixElements.setText("Set transformation matrix elements");
        jRadioButtonSetTransformationMatrixElements.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonSetTransformationMatrixElementsActionPerformed(evt);
            }
        });

        jLabelTranslation.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelTranslation.setText("Translation");

        jLabelTranslationX.setText("x:");

        jLabelTranslationY.setText("y:");

        // Each property field has a focus listener that selects all its text, and a key listener
        // that marks the matrix modified and refreshes the form.
        jTextFieldTranslationX.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldTranslationX.setText("0");
        jTextFieldTranslationX.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldTranslationXFocusGained(evt);
            }
        });
        jTextFieldTranslationX.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldTranslationXKeyReleased(evt);
            }
        });

        jTextFieldTranslationY.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldTranslationY.setText("0");
        jTextFieldTranslationY.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldTranslationYFocusGained(evt);
            }
        });
        jTextFieldTranslationY.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldTranslationYKeyReleased(evt);
            }
        });

        jLabelScaling.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelScaling.setText("Scaling");

        jLabelScalingX.setText("x:");

        jLabelScalingY.setText("y:");

        jTextFieldScalingX.setHorizontalAlignment(SwingConstants.RIGHT);
        // Scaling starts at 1 and the other properties at 0, the same values that
        // initTransformationProperties restores.
        jTextFieldScalingX.setText("1");
        jTextFieldScalingX.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldScalingXFocusGained(evt);
            }
        });
        jTextFieldScalingX.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldScalingXKeyReleased(evt);
            }
        });

        jTextFieldScalingY.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldScalingY.setText("1");
        jTextFieldScalingY.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldScalingYFocusGained(evt);
            }
        });
        jTextFieldScalingY.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldScalingYKeyReleased(evt);
            }
        });

        jLabelRotation.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelRotation.setText("Rotation");

        jTextFieldRotation.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldRotation.setText("0");
        jTextFieldRotation.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldRotationFocusGained(evt);
            }
        });
        jTextFieldRotation.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldRotationKeyReleased(evt);
            }
        });

        jLabelRotationDegree.setText("\u00b0");

        jLabelShearing.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelShearing.setText("Shearing");

        jLabelShearingX.setText("x:");

        jLabelShearingY.setText("y:");

        jTextFieldShearingX.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldShearingX.setText("0");
        jTextFieldShearingX.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldShearingXFocusGained(evt);
            }
        });
        jTextFieldShearingX.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldShearingXKeyReleased(evt);
            }
        });

        jTextFieldShearingY.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldShearingY.setText("0");
        jTextFieldShearingY.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldShearingYFocusGained(evt);
            }
        });
        jTextFieldShearingY.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldShearingYKeyReleased(evt);
            }
        });

        jButtonIdentityMatrix.setText("Identical");
        jButtonIdentityMatrix.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonIdentityMatrixActionPerformed(evt);
            }
        });

        jLabelTransformationMatrix.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelTransformationMatrix.setText("Synthetic transformation matrix:");

        // The element fields start showing the identity matrix, in the same three-decimal style
        // that setDisplayedTransformationMatrixElements produces.
        jTextFieldSynthMatrixElement11.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement11.setText("1.000");
        // Black disabled text keeps the read-only matrix legible whenever these fields are
        // disabled.
        jTextFieldSynthMatrixElement11.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement11.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement11FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement11.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement11KeyReleased(evt);
            }
        });

        jTextFieldSynthMatrixElement21.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement21.setText("0.000");
        jTextFieldSynthMatrixElement21.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement21.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement21FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement21.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement21KeyReleased(evt);
            }
        });

        // The third-row fields also get listeners, but they are always disabled, and a disabled
        // field cannot gain focus or receive key events.
        jTextFieldSynthMatrixElement31.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement31.setText("0.000");
        jTextFieldSynthMatrixElement31.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement31.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement31FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement31.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement31KeyReleased(evt);
            }
        });

        jTextFieldSynthMatrixElement12.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement12.setText("0.000");
        jTextFieldSynthMatrixElement12.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement12.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement12FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement12.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement12KeyReleased(evt);
            }
        });

        jTextFieldSynthMatrixElement22.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement22.setText("1.000");
        jTextFieldSynthMatrixElement22.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement22.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement22FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement22.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement22KeyReleased(evt);
            }
        });

        jTextFieldSynthMatrixElement32.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement32.setText("0.000");
        jTextFieldSynthMatrixElement32.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement32.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement32FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement32.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement32KeyReleased(evt);
            }
        });

        jTextFieldSynthMatrixElement13.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement13.setText("0.000");
        jTextFieldSynthMatrixElement13.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement13.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement13FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement13.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement13KeyReleased(evt);
            }
        });

        jTextFieldSynthMatrixElement23.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement23.setText("0.000");
        jTextFieldSynthMatrixElement23.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement23.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement23FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement23.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement23KeyReleased(evt);
            }
        });

        jTextFieldSynthMatrixElement33.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextFieldSynthMatrixElement33.setText("1.000");
        jTextFieldSynthMatrixElement33.setDisabledTextColor(new Color(0, 0, 0));
        jTextFieldSynthMatrixElement33.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent evt) {
                jTextFieldSynthMatrixElement33FocusGained(evt);
            }
        });
        jTextFieldSynthMatrixElement33.addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent evt) {
                jTextFieldSynthMatrixElement33KeyReleased(evt);
            }
        });

        jLabelJacobianOfSyntheticTransformation.setText("Jacobian of the transformation:");

        jLabelJacobianOfSyntheticTransformationValue.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        // This label shows N/A until revalidateForm first computes a matrix in synthetic mode.
        jLabelJacobianOfSyntheticTransformationValue.setText("N/A");

        jButtonCreateUpdate.setText("Create/update");
        jButtonCreateUpdate.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonCreateUpdateActionPerformed(evt);
            }
        });

        GroupLayout jPanelObservationLayout = new GroupLayout(jPanelObservation);
        jPanelObservation.setLayout(jPanelObservationLayout);
        jPanelObservationLayout.setHorizontalGroup(
                jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelTranslation)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabelTranslationY)
                .addComponent(jLabelTranslationX))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jTextFieldTranslationY, 0, 0, Short.MAX_VALUE)
                .addComponent(jTextFieldTranslationX, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))))
                .addGap(18, 18, 18)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelScaling)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabelScalingY)
                .addComponent(jLabelScalingX))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jTextFieldScalingY, 0, 0, Short.MAX_VALUE)
                .addComponent(jTextFieldScalingX, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))))
                .addGap(28, 28, 28)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelRotation)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jTextFieldRotation, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(jLabelRotationDegree, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabelShearingY)
                .addComponent(jLabelShearingX))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jTextFieldShearingY, 0, 0, Short.MAX_VALUE)
                .addComponent(jTextFieldShearingX, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)))
                .addComponent(jLabelShearing)))
                .addComponent(jRadioButtonSetTransformationProperties)
                .addComponent(jRadioButtonSetTransformationMatrixElements)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jLabelJacobianOfSyntheticTransformation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelJacobianOfSyntheticTransformationValue, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                .addComponent(jLabelTransformationMatrix)))))
                .addGroup(GroupLayout.Alignment.TRAILING, jPanelObservationLayout.createSequentialGroup()
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jRadioButtonCreateSyntheticObservation)
                .addComponent(jRadioButtonLoadObservationFromFile)
                .addComponent(jLabelSource))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jButtonObservationBrowse, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonIdentityMatrix, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)))))
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGap(95, 95, 95)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jTextFieldSynthMatrixElement11, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldSynthMatrixElement12, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldSynthMatrixElement13, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jTextFieldSynthMatrixElement21, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldSynthMatrixElement22, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldSynthMatrixElement23, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jTextFieldSynthMatrixElement31, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldSynthMatrixElement32, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldSynthMatrixElement33, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))))
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGap(133, 133, 133)
                .addComponent(jButtonCreateUpdate)))
                .addContainerGap()));
        jPanelObservationLayout.setVerticalGroup(
                jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelSource)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jRadioButtonLoadObservationFromFile)
                .addComponent(jButtonObservationBrowse))
                .addGap(28, 28, 28)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jRadioButtonCreateSyntheticObservation)
                .addComponent(jButtonIdentityMatrix))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonSetTransformationProperties)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jLabelTranslation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldTranslationX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelTranslationX))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldTranslationY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelTranslationY)))
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jLabelScaling)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldScalingX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelScalingX))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldScalingY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelScalingY)))
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addComponent(jLabelRotation)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldRotation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addComponent(jLabelRotationDegree)))))
                .addGap(18, 18, 18)
                .addComponent(jRadioButtonSetTransformationMatrixElements)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelTransformationMatrix))
                .addComponent(jLabelShearing)
                .addGroup(jPanelObservationLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldShearingX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelShearingX))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldShearingY, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelShearingY))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldSynthMatrixElement11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldSynthMatrixElement12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldSynthMatrixElement13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldSynthMatrixElement21, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldSynthMatrixElement22, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldSynthMatrixElement23, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldSynthMatrixElement31, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldSynthMatrixElement32, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jTextFieldSynthMatrixElement33, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanelObservationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelJacobianOfSyntheticTransformation)
                .addComponent(jLabelJacobianOfSyntheticTransformationValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE)
                .addComponent(jButtonCreateUpdate)
                .addContainerGap()));

        jPanelRegistration.setBorder(BorderFactory.createTitledBorder("Registration"));

        jButtonRegistrate.setText("REGISTRATE");
        jButtonRegistrate.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jButtonRegistrateActionPerformed(evt);
            }
        });

        jPanelResults.setBorder(BorderFactory.createTitledBorder("Results"));

        jLabelFoundTransformationMatrix21.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix21.setText(" ");

        jLabelCPUTimeValue.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelCPUTimeValue.setText("N/A");

        jLabelDeltaError.setText("\u03b4-error:");

        buttonGroupRegistrationWindow.add(jRadioButtonObservationInCCS);
        // The observation view is preselected, so after a registration refreshRegistrationFrame
        // shows the observation unless the user has picked another view.
        jRadioButtonObservationInCCS.setSelected(true);
        jRadioButtonObservationInCCS.setText("Observation in common coordinate system");
        jRadioButtonObservationInCCS.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonObservationInCCSActionPerformed(evt);
            }
        });

        jLabelRegistrationWindow.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelRegistrationWindow.setText("Registration window");

        jLabelCPUTime.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelCPUTime.setText("CPU time:");

        jLabelFoundTransformationMatrix.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelFoundTransformationMatrix.setText("Found transformation matrix:");

        jLabelFoundTransformationMatrix23.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix23.setText(" ");

        jLabelEpsilonError.setText("\u03b5-error:");

        jLabelResults.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelResults.setText("Error measures");

        jLabelFoundTransformationMatrix13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix13.setText(" ");

        buttonGroupRegistrationWindow.add(jRadioButtonMagentaGreenImage);
        jRadioButtonMagentaGreenImage.setText("Magenta/Green image");
        jRadioButtonMagentaGreenImage.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonMagentaGreenImageActionPerformed(evt);
            }
        });

        jLabelFoundTransformationMatrix32.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix32.setText(" ");

        jLabelDeltaErrorValue.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelDeltaErrorValue.setText("N/A");

        jLabelFoundTransformationMatrix22.setHorizontalAlignment(SwingConstants.RIGHT);
        // The found-matrix grid starts with N/A in the centre cell and spaces elsewhere, the same
        // state that setDisplayedFoundTransformationMatrixElements(null) produces.
        jLabelFoundTransformationMatrix22.setText("N/A");

        jLabelFoundTransformationMatrix33.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix33.setText(" ");

        jLabelJacobianOfTransformationValue.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelJacobianOfTransformationValue.setText("N/A");

        jLabelFoundTransformationMatrix11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix11.setText(" ");

        jLabelJacobianOfTransformation.setText("Jacobian of the transformation:");

        buttonGroupRegistrationWindow.add(jRadioButtonXORImage);
        jRadioButtonXORImage.setText("XOR image");
        jRadioButtonXORImage.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonXORImageActionPerformed(evt);
            }
        });

        jLabelFoundTransformationMatrix12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix12.setText(" ");

        buttonGroupRegistrationWindow.add(jRadioButtonRegisteredTemplateInCCS);
        jRadioButtonRegisteredTemplateInCCS.setText("Registered template in common coord. system");
        jRadioButtonRegisteredTemplateInCCS.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jRadioButtonRegisteredTemplateInCCSActionPerformed(evt);
            }
        });

        jLabelEpsilonErrorValue.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelEpsilonErrorValue.setText("N/A");

        jLabelFoundTransformationMatrix31.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFoundTransformationMatrix31.setText(" ");

        GroupLayout jPanelResultsLayout = new GroupLayout(jPanelResults);
        jPanelResults.setLayout(jPanelResultsLayout);
        jPanelResultsLayout.setHorizontalGroup(
                jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelResults)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabelDeltaError)
                .addComponent(jLabelEpsilonError))
                .addGap(18, 18, 18)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelDeltaErrorValue, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelEpsilonErrorValue, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)))
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addComponent(jLabelCPUTime)
                .addGap(18, 18, 18)
                .addComponent(jLabelCPUTimeValue, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)))
                .addComponent(jLabelRegistrationWindow)
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jRadioButtonRegisteredTemplateInCCS)
                .addComponent(jRadioButtonObservationInCCS)
                .addComponent(jRadioButtonXORImage)
                .addComponent(jRadioButtonMagentaGreenImage)))
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addComponent(jLabelJacobianOfTransformation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelJacobianOfTransformationValue, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))))
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addComponent(jLabelFoundTransformationMatrix11, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFoundTransformationMatrix12, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFoundTransformationMatrix13, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addComponent(jLabelFoundTransformationMatrix21, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFoundTransformationMatrix22, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFoundTransformationMatrix23, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addComponent(jLabelFoundTransformationMatrix31, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFoundTransformationMatrix32, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelFoundTransformationMatrix33, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))))
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelFoundTransformationMatrix)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanelResultsLayout.setVerticalGroup(
                jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelResultsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelCPUTime)
                .addComponent(jLabelCPUTimeValue))
                .addGap(18, 18, 18)
                .addComponent(jLabelResults)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelDeltaError)
                .addComponent(jLabelDeltaErrorValue))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelEpsilonError)
                .addComponent(jLabelEpsilonErrorValue))
                .addGap(18, 18, 18)
                .addComponent(jLabelRegistrationWindow)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonObservationInCCS)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonRegisteredTemplateInCCS)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonXORImage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonMagentaGreenImage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE)
                .addComponent(jLabelFoundTransformationMatrix)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelFoundTransformationMatrix11)
                .addComponent(jLabelFoundTransformationMatrix12)
                .addComponent(jLabelFoundTransformationMatrix13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelFoundTransformationMatrix21)
                .addComponent(jLabelFoundTransformationMatrix23)
                .addComponent(jLabelFoundTransformationMatrix22))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelFoundTransformationMatrix31)
                .addComponent(jLabelFoundTransformationMatrix33)
                .addComponent(jLabelFoundTransformationMatrix32))
                .addGap(18, 18, 18)
                .addGroup(jPanelResultsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelJacobianOfTransformation)
                .addComponent(jLabelJacobianOfTransformationValue))
                .addContainerGap()));

        GroupLayout jPanelRegistrationLayout = new GroupLayout(jPanelRegistration);
        jPanelRegistration.setLayout(jPanelRegistrationLayout);
        jPanelRegistrationLayout.setHorizontalGroup(
                jPanelRegistrationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelRegistrationLayout.createSequentialGroup()
                .addGroup(jPanelRegistrationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelRegistrationLayout.createSequentialGroup()
                .addGap(116, 116, 116)
                .addComponent(jButtonRegistrate))
                .addGroup(jPanelRegistrationLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelResults, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap()));
        jPanelRegistrationLayout.setVerticalGroup(
                jPanelRegistrationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelRegistrationLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonRegistrate)
                .addGap(19, 19, 19)
                .addComponent(jPanelResults, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(52, Short.MAX_VALUE)));

        // This is the shared red message line for the errors and warnings written by
        // revalidateForm; a single space leaves it blank.
        jLabelError.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        jLabelError.setForeground(new Color(255, 0, 0));
        jLabelError.setText(" ");

        jMenuFile.setText("File");

        jMenuItemStartNewRegistration.setText("Start a new experiment...");
        jMenuItemStartNewRegistration.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jMenuItemStartNewRegistrationActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemStartNewRegistration);
        jMenuFile.add(jSeparatorFileMenu1);

        jMenuItemSaveResults.setText("Save results...");
        jMenuItemSaveResults.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jMenuItemSaveResultsActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSaveResults);
        jMenuFile.add(jSeparatorFileMenu2);

        jMenuItemExit.setText("Exit");
        jMenuItemExit.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);

        jMenuBar.add(jMenuFile);

        jMenuInterpolation.setText("Interpolation");

        buttonGroupInterpolationOption.add(jRadioButtonMenuItemNearestNeighbor);
        jRadioButtonMenuItemNearestNeighbor.setText("Nearest neighbor");
        jMenuInterpolation.add(jRadioButtonMenuItemNearestNeighbor);

        buttonGroupInterpolationOption.add(jRadioButtonMenuItemBilinear);
        // Bilinear is the default interpolation, so getInterpolationMethod returns 1 unless the
        // user changes the menu.
        jRadioButtonMenuItemBilinear.setSelected(true);
        jRadioButtonMenuItemBilinear.setText("Bilinear");
        jMenuInterpolation.add(jRadioButtonMenuItemBilinear);

        jMenuBar.add(jMenuInterpolation);

        jMenuSaveOptions.setText("Save options");

        // All six outputs are checked by default. saveResults reads each check box at save time,
        // so changes apply to the next save.
        jCheckBoxMenuItemSaveInfoFile.setSelected(true);
        jCheckBoxMenuItemSaveInfoFile.setText("Save info file");
        jMenuSaveOptions.add(jCheckBoxMenuItemSaveInfoFile);

        jCheckBoxMenuItemSaveMATLABFile.setSelected(true);
        jCheckBoxMenuItemSaveMATLABFile.setText("Save MATLAB file");
        jMenuSaveOptions.add(jCheckBoxMenuItemSaveMATLABFile);

        jCheckBoxMenuItemSaveObservation.setSelected(true);
        jCheckBoxMenuItemSaveObservation.setText("Save observation");
        jMenuSaveOptions.add(jCheckBoxMenuItemSaveObservation);

        jCheckBoxMenuItemSaveRegisteredTemplate.setSelected(true);
        jCheckBoxMenuItemSaveRegisteredTemplate.setText("Save registered template");
        jMenuSaveOptions.add(jCheckBoxMenuItemSaveRegisteredTemplate);

        jCheckBoxMenuItemSaveXORImage.setSelected(true);
        jCheckBoxMenuItemSaveXORImage.setText("Save XOR image");
        jMenuSaveOptions.add(jCheckBoxMenuItemSaveXORImage);

        jCheckBoxMenuItemSaveMagentaGreenImage.setSelected(true);
        jCheckBoxMenuItemSaveMagentaGreenImage.setText("Save Magenta/Green image");
        jMenuSaveOptions.add(jCheckBoxMenuItemSaveMagentaGreenImage);
        jMenuSaveOptions.add(jSeparatorSaveOptionsMenu);

        jMenuItemChangeFilenameSuffixes.setText("Change filename suffixes...");
        jMenuItemChangeFilenameSuffixes.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jMenuItemChangeFilenameSuffixesActionPerformed(evt);
            }
        });
        jMenuSaveOptions.add(jMenuItemChangeFilenameSuffixes);

        jMenuBar.add(jMenuSaveOptions);

        jMenuHelp.setText("Help");

        jMenuItemUsage.setText("Usage");
        jMenuItemUsage.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jMenuItemUsageActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemUsage);
        jMenuHelp.add(jSeparatorHelpMenu1);

        jMenuItemAbout.setText("About");
        jMenuItemAbout.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemAbout);

        jMenuBar.add(jMenuHelp);

        setJMenuBar(jMenuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabelError, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jPanelTemplate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanelObservation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelRegistration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelTemplate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelObservation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(jPanelRegistration, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelError)
                .addContainerGap()));

        // pack comes last so the computed size includes every component and the menu bar added
        // above.
        pack();
    }// </editor-fold>

    /**
     * Yes clears every image and result through startNewRegistration; No leaves everything as it
     * was.
     */
    private void jMenuItemStartNewRegistrationActionPerformed(ActionEvent evt) {
        int answer = JOptionPane.showConfirmDialog(this, "All the generated images and the registration results will be lost.\nAre you sure you want to start a new experiment?",
                "Confirm starting a new experiment", JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            startNewRegistration();
            revalidateForm();
        }
    }

    private void jMenuItemExitActionPerformed(ActionEvent evt) {
        askToExit();
    }

    /**
     * Shows fixed help text listing the four workflow steps in a plain dialog.
     */
    private void jMenuItemUsageActionPerformed(ActionEvent evt) {
        String text = "GUI USAGE\n\n" +
                "Step 1. Open template image.\n" +
                "Step 2. Open observation from file or generate one synthetically from the template image.\n" +
                "Step 3. Press Registrate.\n" +
                "Step 4. Save registration results.\n\n" +
                "Copyright 2009 - Alex Sample\nalex.sample@mail.example";
        JOptionPane.showMessageDialog(this, text, "Help", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Shows fixed about text naming the publication this implementation follows.
     */
    private void jMenuItemAboutActionPerformed(ActionEvent evt) {
        String text = "AFFINE DEFORMATIONS OF PLANAR SHAPES\n\n" +
                "This is a sample implementation of the binary image registration algorithm described in\n" +
                "    Robin Example and Chris Placeholder. Parametric Estimation of Affine Deformations of Planar Shapes.\n" +
                "    Pattern Recognition, DOI: 10.1016/j.patcog.2009.08.013\n" +
                "AVAILABLE: http://www.university.example/software/\n\n" +
                "Copyright 2009 - Alex Sample\nalex.sample@mail.example";
        JOptionPane.showMessageDialog(this, text, "About", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Selecting the whole text on focus means that typing replaces the value instead of appending
     * to it. The revalidateForm call keeps the form in step with the current text.
     */
    private void jTextFieldTranslationXFocusGained(FocusEvent evt) {
        jTextFieldTranslationX.setSelectionStart(0);
        jTextFieldTranslationX.setSelectionEnd(jTextFieldTranslationX.getText().length());
        revalidateForm();
    }

    /**
     * This fires on any key release, including arrow keys, so the matrix is rebuilt live and
     * flagged as differing from the generated observation even when the text did not change.
     */
    private void jTextFieldTranslationXKeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldTranslationYFocusGained(FocusEvent evt) {
        jTextFieldTranslationY.setSelectionStart(0);
        jTextFieldTranslationY.setSelectionEnd(jTextFieldTranslationY.getText().length());
        revalidateForm();
    }

    private void jTextFieldTranslationYKeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldScalingXFocusGained(FocusEvent evt) {
        jTextFieldScalingX.setSelectionStart(0);
        jTextFieldScalingX.setSelectionEnd(jTextFieldScalingX.getText().length());
        revalidateForm();
    }

    /**
     * Same pattern as the translation fields: any key marks the synthetic observation as out of
     * date and rebuilds the matrix, so a scaling of 0 shows the singular error at once.
     */
    private void jTextFieldScalingXKeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldScalingYFocusGained(FocusEvent evt) {
        jTextFieldScalingY.setSelectionStart(0);
        jTextFieldScalingY.setSelectionEnd(jTextFieldScalingY.getText().length());
        revalidateForm();
    }

    private void jTextFieldScalingYKeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldRotationFocusGained(FocusEvent evt) {
        jTextFieldRotation.setSelectionStart(0);
        jTextFieldRotation.setSelectionEnd(jTextFieldRotation.getText().length());
        revalidateForm();
    }

    private void jTextFieldRotationKeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldShearingXFocusGained(FocusEvent evt) {
        jTextFieldShearingX.setSelectionStart(0);
        jTextFieldShearingX.setSelectionEnd(jTextFieldShearingX.getText().length());
        revalidateForm();
    }

    private void jTextFieldShearingXKeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldShearingYFocusGained(FocusEvent evt) {
        jTextFieldShearingY.setSelectionStart(0);
        jTextFieldShearingY.setSelectionEnd(jTextFieldShearingY.getText().length());
        revalidateForm();
    }

    private void jTextFieldShearingYKeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    /**
     * Element fields take part only in mode 1. In mode 0 they are disabled, so these handlers do
     * not fire then.
     */
    private void jTextFieldSynthMatrixElement11FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement11.setSelectionStart(0);
        jTextFieldSynthMatrixElement11.setSelectionEnd(jTextFieldSynthMatrixElement11.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement11KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement21FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement21.setSelectionStart(0);
        jTextFieldSynthMatrixElement21.setSelectionEnd(jTextFieldSynthMatrixElement21.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement21KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    /**
     * These third-row handlers exist, but the fields are always disabled, so they cannot fire.
     */
    private void jTextFieldSynthMatrixElement31FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement31.setSelectionStart(0);
        jTextFieldSynthMatrixElement31.setSelectionEnd(jTextFieldSynthMatrixElement31.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement31KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement12FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement12.setSelectionStart(0);
        jTextFieldSynthMatrixElement12.setSelectionEnd(jTextFieldSynthMatrixElement12.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement12KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement22FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement22.setSelectionStart(0);
        jTextFieldSynthMatrixElement22.setSelectionEnd(jTextFieldSynthMatrixElement22.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement22KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement32FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement32.setSelectionStart(0);
        jTextFieldSynthMatrixElement32.setSelectionEnd(jTextFieldSynthMatrixElement32.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement32KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement13FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement13.setSelectionStart(0);
        jTextFieldSynthMatrixElement13.setSelectionEnd(jTextFieldSynthMatrixElement13.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement13KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement23FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement23.setSelectionStart(0);
        jTextFieldSynthMatrixElement23.setSelectionEnd(jTextFieldSynthMatrixElement23.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement23KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement33FocusGained(FocusEvent evt) {
        jTextFieldSynthMatrixElement33.setSelectionStart(0);
        jTextFieldSynthMatrixElement33.setSelectionEnd(jTextFieldSynthMatrixElement33.getText().length());
        revalidateForm();
    }

    private void jTextFieldSynthMatrixElement33KeyReleased(KeyEvent evt) {
        syntheticTransformationModifiedSinceCreation = true;
        revalidateForm();
    }

    /**
     * Only a directory is chosen here; the file names come from the prefix entered next and the
     * current suffixes.
     */
    private void jMenuItemSaveResultsActionPerformed(ActionEvent evt) {
        // The chooser starts in currentDirectory. Nothing in this class changes that field, so
        // every dialog opens in the working directory.
        JFileChooser fc = new JFileChooser(currentDirectory);

        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Choose directory to save results");

        int result = fc.showSaveDialog(this);
        // Cancelling or closing the chooser gives null, and nothing is saved.
        File selected = result == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
        if (selected != null) {
            String path = selected.getPath();
            FilenamePrefixPanel p = new FilenamePrefixPanel();
            // OK passes the panel's prefix to saveResults; Cancel abandons saving.
            int answer = JOptionPane.showOptionDialog(this, p, "Filename prefix", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
            if (answer == JOptionPane.OK_OPTION) {
                saveResults(path, p.getPrefix());
            }
        }
    }

    private void jButtonTemplateBrowseActionPerformed(ActionEvent evt) {
        // Confirmation is asked only when registration results exist, because loading a template
        // discards them.
        if (transformedTemplate != null) {
            boolean answer = confirmQuestion(this, "Confirm loading template",
                    "Loading a template image will cause all registration results to be lost.\n" +
                    "Are you sure you want to open a template image?");
            if (!answer) {
                return;
            }
        }
        JFileChooser fc = new JFileChooser(currentDirectory);

        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Choose template image");

        int result = fc.showOpenDialog(this);
        File selected = result == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
        try {
            if (selected != null) {
                // The template is cleared only after a file is chosen, so cancelling the chooser
                // keeps the current template. In synthetic mode this also drops the observation.
                clearTemplate();

                template = IOUtils.loadBinaryImage(selected.getAbsolutePath());
                // A loaded template sits at the origin of its own coordinate system.
                templateOrigo = new Point2D.Double(0, 0);

                ImageInfo info = ImageInfo.getImageInfo(template);
                
                templateFrame.setImage(DataToImageConverter.convert(template), info, templateOrigo);
                templateForegroundPixelsCount = info.getForegroundPixelsCount();
                templateFrame.refresh();
            }
        } catch (IOException ex) {
            // Every failure leaves no template, so the form falls back to its template-less state.
            // selected is non-null here, because loading only runs after a file was chosen.
            clearTemplate();
            JOptionPane.showMessageDialog(this,
                    "And I/O error occured while opening " + selected.getName() + ".", "I/O error", JOptionPane.ERROR_MESSAGE);
        } catch (UnsupportedImageFormatException ex) {
            clearTemplate();
            JOptionPane.showMessageDialog(this,
                    "The file " + selected.getName() + " has unsupported image format.", "Unsupported image format", JOptionPane.ERROR_MESSAGE);
        } catch (BadImageFormatException ex) {
            clearTemplate();
            JOptionPane.showMessageDialog(this,
                    "The file " + selected.getName() + " is not a binary image.", "Bad image format", JOptionPane.ERROR_MESSAGE);
        } catch (OutOfMemoryError ex) {
            clearTemplate();
            JOptionPane.showMessageDialog(this,
                    "There is not enough memory to open " + selected.getName() + ".", "Out of memory", JOptionPane.ERROR_MESSAGE);
        }

        revalidateForm();
    }

    private void jRadioButtonSetTransformationPropertiesActionPerformed(ActionEvent evt) {
        // Mode 0 builds the matrix from the properties. revalidateForm recomputes it immediately
        // and overwrites the element fields with it.
        syntheticTransformationCreationMode = 0;
        revalidateForm();
    }

    private void jRadioButtonSetTransformationMatrixElementsActionPerformed(ActionEvent evt) {
        // Mode 1 reads the element fields, which still show the matrix last computed from the
        // properties, so switching alone does not change the matrix.
        syntheticTransformationCreationMode = 1;
        revalidateForm();
    }

    private void jRadioButtonCreateSyntheticObservationActionPerformed(ActionEvent evt) {
        // Clicking the source that is already active does nothing.
        if (syntheticObservation) {
            return;
        }
        boolean answer;
        // No confirmation is needed when there is no observation to lose. If the user declines,
        // the selection goes back to the file radio.
        if (observation == null) {
            answer = true;
        } else {
            answer = confirmQuestion(this, "Confirm clearing observation",
                    "Are you sure you want to clear the observation and synthetically generate one from the template?");
        }
        if (answer) {
            syntheticObservation = true;
            // Any loaded observation is discarded. Registrate stays disabled until Create/update
            // makes a new one.
            clearObservation();
        } else {
            jRadioButtonLoadObservationFromFile.setSelected(true);
        }

        revalidateForm();
    }

    private void jRadioButtonLoadObservationFromFileActionPerformed(ActionEvent evt) {
        if (!syntheticObservation) {
            return;
        }
        boolean answer;
        if (observation == null) {
            answer = true;
        } else {
            answer = confirmQuestion(this, "Confirm clearing observation",
                    "Are you sure you want to clear the observation and load one from a file?");
        }
        if (answer) {
            // The flag is switched before the chooser opens. If the user cancels, the form stays
            // in file mode with no observation, and Browse remains available to try again.
            syntheticObservation = false;
            clearObservation();
            // Passing null works because the handler never reads its event.
            jButtonObservationBrowseActionPerformed(null);
        } else {
            jRadioButtonCreateSyntheticObservation.setSelected(true);
        }
        revalidateForm();
    }

    private void jButtonObservationBrowseActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser(currentDirectory);

        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Choose observation image");

        int result = fc.showOpenDialog(this);
        File selected = result == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
        try {
            if (selected != null) {
                // The observation is cleared only after a file is chosen, so cancelling keeps the
                // previous observation.
                clearObservation();

                observation = IOUtils.loadBinaryImage(selected.getAbsolutePath());
                observationOrigo = new Point2D.Double(0, 0);

                ImageInfo info = ImageInfo.getImageInfo(observation);
                
                observationFrame.setImage(DataToImageConverter.convert(observation), info, observationOrigo);
                observationFrame.refresh();
                observationForegroundPixelsCount = info.getForegroundPixelsCount();

                // Loading from a file always leaves the form in file mode, whichever way the
                // handler was reached.
                syntheticObservation = false;
            }
        } catch (IOException ex) {
            // On any failure the observation stays empty, so Registrate stays disabled until a
            // file loads.
            clearObservation();
            JOptionPane.showMessageDialog(this,
                    "And I/O error occured while opening " + selected.getName() + ".", "I/O error", JOptionPane.ERROR_MESSAGE);

        } catch (UnsupportedImageFormatException ex) {
            clearObservation();
            JOptionPane.showMessageDialog(this,
                    "The file " + selected.getName() + " has unsupported image format.", "Unsupported image format", JOptionPane.ERROR_MESSAGE);
        } catch (BadImageFormatException ex) {
            clearObservation();
            JOptionPane.showMessageDialog(this,
                    "The file " + selected.getName() + " is not a binary image.", "Bad image format", JOptionPane.ERROR_MESSAGE);
        } catch (OutOfMemoryError ex) {
            clearObservation();
            JOptionPane.showMessageDialog(this,
                    "There is not enough memory to open " + selected.getName() + ".", "Out of memory", JOptionPane.ERROR_MESSAGE);
        }

        revalidateForm();

    }

    private void jButtonCreateUpdateActionPerformed(ActionEvent evt) {
        // The old observation and its results are dropped before generating, so a failure leaves
        // neither behind.
        clearObservation();
        createSyntheticObservation();
        revalidateForm();
    }

    private void jButtonRegistrateActionPerformed(ActionEvent evt) {
        // In synthetic mode, a matrix edit since the observation was generated prompts to
        // regenerate first, and No cancels the whole registration; Yes does nothing while the
        // matrix is one that Create/update refuses. In file mode, or when the observation is up to
        // date, registration runs directly.
        if (syntheticObservation && syntheticTransformationModifiedSinceCreation) {
            int answer = JOptionPane.showConfirmDialog(this,
                    "The elements of the synthetic transformation matrix have been\n" +
                    "modified since you generated the synthetic observation.\n" +
                    "Would you like to update the synthetic observation and do the registration?",
                    "Confirm update", JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION && jButtonCreateUpdate.isEnabled()) {
                createSyntheticObservation();
                doRegistration();
                revalidateForm();
            }
        } else {
            doRegistration();
            revalidateForm();
        }
    }

    /**
     * Each view radio only redraws the registration window; the stored result arrays are not
     * recomputed.
     */
    private void jRadioButtonObservationInCCSActionPerformed(ActionEvent evt) {
        refreshRegistrationFrame();
        revalidateForm();
    }

    private void jRadioButtonRegisteredTemplateInCCSActionPerformed(ActionEvent evt) {
        refreshRegistrationFrame();
        revalidateForm();
    }

    private void jRadioButtonXORImageActionPerformed(ActionEvent evt) {
        refreshRegistrationFrame();
        revalidateForm();
    }

    private void jRadioButtonMagentaGreenImageActionPerformed(ActionEvent evt) {
        refreshRegistrationFrame();
        revalidateForm();
    }

    private void jMenuItemChangeFilenameSuffixesActionPerformed(ActionEvent evt) {
        // The panel is filled with the current suffixes. They are replaced only on OK, and the
        // next saveResults uses them.
        FilenameSuffixesPanel efsp = new FilenameSuffixesPanel();
        efsp.setInformationsFilename(filenameSuffixOfInfoFile);
        efsp.setMatlabFilename(filenameSuffixOfMATLABFile);
        efsp.setObservationFilename(filenameSuffixOfObservationInCommonCoordinateSystem);
        efsp.setRegisteredTemplateFilename(filenameSuffixOfRegisteredTemplate);
        efsp.setXorImageFilename(filenameSuffixOfXORImage);
        efsp.setMagentaGreenImageFilename(filenameSuffixOfMagentaGreenImage);
        int answer = JOptionPane.showOptionDialog(this, efsp, "Change filename suffixes",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
        if (answer == JOptionPane.OK_OPTION) {
            filenameSuffixOfInfoFile = efsp.getInformationsFilename();
            filenameSuffixOfMATLABFile = efsp.getMatlabFilename();
            filenameSuffixOfObservationInCommonCoordinateSystem = efsp.getObservationFilename();
            filenameSuffixOfRegisteredTemplate = efsp.getRegisteredTemplateFilename();
            filenameSuffixOfXORImage = efsp.getXorImageFilename();
            filenameSuffixOfMagentaGreenImage = efsp.getMagentaGreenImageFilename();
        }

    }

    /**
     * Reached through the window listener, because the default close operation does nothing.
     */
    private void formWindowClosing(WindowEvent evt) {
        askToExit();
    }

    /**
     * Yes sets the matrix, its element fields and the properties to the identity, so both creation
     * modes give the identity when revalidateForm rebuilds the matrix.
     */
    private void jButtonIdentityMatrixActionPerformed(ActionEvent evt) {
        int answer = JOptionPane.showConfirmDialog(this,
                "Are you sure you want to set synthetic\n" +
                "transformation to identical?", "Confirm set identical transformation", JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            syntheticTransformation = Matrix3x3.identityMatrix();
            setDisplayedTransformationMatrixElements(syntheticTransformation);
            initTransformationProperties();
        }
        revalidateForm();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The frame is built on the event dispatch thread, and its constructor also opens the
        // three image windows.
        EventQueue.invokeLater(new Runnable() {

            @Override
			public void run() {
                new MainGUI().setVisible(true);
            }
        });
    }
}
