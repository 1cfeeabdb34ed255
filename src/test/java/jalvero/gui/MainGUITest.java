/*
 * Drives the running application end to end: Main.main opens the window, the test finds the
 * showing MainGUI frame, and each test presses its private buttons and menu items, reached by
 * reflection, on the event thread as a user would. A click that opens a modal dialog blocks inside
 * invokeAndWait, so a Swing timer, whose ticks keep firing in the dialog's event loop, answers
 * each showing dialog with the next queued answer and records its title. All tests share the one
 * window and run in name order, so each relies on the state earlier ones leave, such as the
 * template loaded in t02 and the observation made in t03.
 */
package jalvero.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalvero.Main;
import jalvero.TestImages;
import jalvero.io.IOUtils;
import jalvero.transform.PerspectiveTransformer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import math.Matrix3x3;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The GUI jobs, driven through MainGUI's widgets as a user would, one step after another; a timer
 * answers the modal dialogs that each step opens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainGUITest {

    /**
     * One folder serves the whole class and is deleted after the last test, so files written by
     * one test stay visible to later ones.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static MainGUI gui;
    /**
     * Filled on the test thread and polled on the event thread, hence the concurrent deque;
     * answers are spent first in, first out, one per dialog.
     */
    private static final ConcurrentLinkedDeque<Consumer<JDialog>> answers = new ConcurrentLinkedDeque<>();
    /**
     * Written by the timer on the event thread and read by the test thread after each click.
     */
    private static final List<String> titles = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        Main.main(new String[0]);
        // Polls every 50 ms, at most 200 times (about 10 s), until some frame is a showing
        // MainGUI; if none appears, gui stays null.
        for (int i = 0; i < 200 && gui == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainGUI && f.isShowing()) {
                    gui = (MainGUI) f;
                }
            }
        }
        // The timer is made and started on the event thread and fires every 50 ms for the rest of
        // the run; a modal dialog's own event loop keeps dispatching its ticks, which is what lets
        // a blocked click be answered.
        SwingUtilities.invokeAndWait(() -> new Timer(50, e -> answerDialogs()).start());
    }

    /** Answers each dialog that is showing with the next answer, or closes it when none is left. */
    private static void answerDialogs() {
        // Each tick answers every showing dialog once, so an answer must close its dialog, or a
        // later tick records the title again and spends another answer.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                titles.add(((JDialog) w).getTitle());
                Consumer<JDialog> answer = answers.poll();
                if (answer != null) {
                    answer.accept((JDialog) w);
                } else {
                    // With no answer queued the dialog is just hidden, which ends its modal loop
                    // so the click still returns.
                    w.setVisible(false);
                }
            }
        }
    }

    /**
     * Searches depth first in component order, testing a child before its descendants; gives the
     * first match or null.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Consumer<JDialog> choose(File file) {
        return d -> {
            JFileChooser chooser = find(d, JFileChooser.class);
            // approveSelection closes the chooser as if its approve button were pressed, so the
            // GUI's chooser call returns APPROVE_OPTION with this file.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    private static Consumer<JDialog> press(int option) {
        // Setting a JOptionPane's value closes the dialog it runs in, and the GUI's option pane
        // call returns that value.
        return d -> find(d, JOptionPane.class).setValue(option);
    }

    private static final Consumer<JDialog> OK = press(JOptionPane.OK_OPTION);

    private static Consumer<JDialog> prefix(String prefix) {
        return d -> {
            // Types into the first text field found inside the prefix panel, then confirms with
            // OK.
            find(find(d, FilenamePrefixPanel.class), JTextField.class).setText(prefix);
            OK.accept(d);
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so the name must be
            // declared there, not in a superclass; a missing field fails the test with an
            // AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Object o, String label) {
        Object widget = field(o, label);
        // Any widget other than a JLabel is cast to JTextField, so another type fails with
        // ClassCastException.
        return widget instanceof JLabel ? ((JLabel) widget).getText() : ((JTextField) widget).getText();
    }

    /** Clicks a widget on the event thread, answering the dialogs it opens; gives their titles. */
    @SafeVarargs
    private static List<String> click(Object owner, String widget, Consumer<JDialog>... dialogs) throws Exception {
        // Both are cleared first so nothing left from an earlier click is counted or reused.
        titles.clear();
        answers.clear();
        answers.addAll(Arrays.asList(dialogs));
        // invokeAndWait returns only after doClick's action is done, including every modal dialog
        // it opens and the timer answers.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) field(owner, widget)).doClick());
        // Every queued answer must have been spent: fewer dialogs than answers fails here.
        assertTrue("dialogs left unopened", answers.isEmpty());
        return new ArrayList<>(titles);
    }

    @SafeVarargs
    private static List<String> click(String widget, Consumer<JDialog>... dialogs) throws Exception {
        return click(gui, widget, dialogs);
    }

    /** Types a value into a text field: the text, then a key release as the user's last key. */
    private static void type(String widget, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField f = field(gui, widget);
            f.setText(text);
            // A KEY_RELEASED event inserts no character, so the field keeps the text just set; the
            // event only runs the field's key listeners as after real typing.
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_1, '1'));
        });
    }

    private static int count(boolean[][] image) {
        return ImageInfo.getImageInfo(image).getForegroundPixelsCount();
    }

    private static String f3(double value) {
        // Locale.US keeps a point as decimal separator, so the expected text does not change with
        // the default locale.
        return String.format(Locale.US, "%.3f", value);
    }

    /** The synthetic map of the properties, composed by java.awt: shearing first, translation last. */
    private static AffineTransform properties(double rotation) {
        // Each call composes on the right, so points go through the shear first, then rotation,
        // scaling and the (20, 30) translation last; the determinant is 1.1 × 0.9 = 0.99, as
        // rotation and this shear keep area.
        AffineTransform t = AffineTransform.getTranslateInstance(20, 30);
        t.scale(1.1, 0.9);
        t.rotate(Math.toRadians(rotation));
        t.shear(0.1, 0);
        return t;
    }

    private static void assertFoundMatrix(AffineTransform expected) {
        double[] m = new double[6];
        expected.getMatrix(m);
        // getMatrix gives the column-major {m00, m10, m01, m11, m02, m12}; this reorders it by
        // rows, so i = 2 is m02, the x translation, checked against the label ending in 13.
        double[] rowMajor = {m[0], m[2], m[4], m[1], m[3], m[5]};
        for (int i = 0; i < 6; i++) {
            String label = "jLabelFoundTransformationMatrix" + (i / 3 + 1) + (i % 3 + 1);
            // Translations (column 3) may differ by 5, the linear elements by 0.06.
            assertEquals(label, rowMajor[i], Double.parseDouble(text(gui, label)), i % 3 == 2 ? 5 : 0.06);
        }
    }

    @Test
    public void t01_filesThatAreNotBinaryImagesAreRefused() throws Exception {
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "no image".getBytes());

        // Each refusal opens an error dialog after the chooser, answered with OK: an RGB image, a
        // text file and a missing file give three different titles.
        assertEquals(Arrays.asList("Choose template image", "Bad image format"),
                click("jButtonTemplateBrowse", choose(TestImages.rgb(folder.getRoot())), OK));
        assertEquals(Arrays.asList("Choose template image", "Unsupported image format"),
                click("jButtonTemplateBrowse", choose(text), OK));
        assertEquals(Arrays.asList("Choose template image", "I/O error"),
                click("jButtonTemplateBrowse", choose(new File(folder.getRoot(), "missing.png")), OK));
        // After the refusals no template is held and creating the observation stays disabled.
        assertNull(field(gui, "template"));
        assertFalse(((AbstractButton) field(gui, "jButtonCreateUpdate")).isEnabled());
    }

    @Test
    public void t02_browseLoadsTheTemplate() throws Exception {
        File template = TestImages.template(folder.getRoot());

        assertEquals(Arrays.asList("Choose template image"), click("jButtonTemplateBrowse", choose(template)));

        Object frame = field(gui, "templateFrame");
        assertEquals("450 \u00D7 210", text(frame, "jLabelImageSizeValue"));
        // The count must match the foreground count of the same file loaded independently.
        assertEquals(count(IOUtils.loadBinaryImage(template.getPath())) + " (white)", text(frame, "jLabelNumberOfForegoundPixelsValue"));
        assertEquals("[0.000, 0.000]", text(frame, "jLabelLocationOfImageValue"));
        assertTrue(text(gui, "jLabelError").startsWith("WARNING: Low number of foreground pixels in template."));
    }

    @Test
    public void t03_propertiesMakeTheMatrixAndCreateTheSyntheticObservation() throws Exception {
        // A non-number is refused at once, and the create button stays disabled while the input is
        // invalid.
        type("jTextFieldRotation", "five");
        assertEquals("ERROR: Only float values are allowed.", text(gui, "jLabelError"));
        assertFalse(((AbstractButton) field(gui, "jButtonCreateUpdate")).isEnabled());
        type("jTextFieldRotation", "5");
        // Rotation is made valid first so the scaling checks are reached; scaling 0 gives a zero
        // determinant and -1 a negative one.
        type("jTextFieldScalingX", "0");
        assertEquals("ERROR: Transformation matrix must be non-singular.", text(gui, "jLabelError"));
        type("jTextFieldScalingX", "-1");
        assertEquals("ERROR: Transformation must not perform reflection.", text(gui, "jLabelError"));

        type("jTextFieldScalingX", "1.1");
        type("jTextFieldScalingY", "0.9");
        type("jTextFieldTranslationX", "20");
        type("jTextFieldTranslationY", "30");
        type("jTextFieldShearingX", "0.1");

        // Element 12 is the x shear term m01 and element 23 the y translation m12; shearing Y is
        // not typed, and the expected map has no y shear.
        AffineTransform expected = properties(5);
        assertEquals(f3(expected.getShearX()), text(gui, "jTextFieldSynthMatrixElement12"));
        assertEquals(f3(expected.getTranslateY()), text(gui, "jTextFieldSynthMatrixElement23"));
        // The Jacobian shown is the determinant, 0.99 here, so "0.990".
        assertEquals(f3(expected.getDeterminant()), text(gui, "jLabelJacobianOfSyntheticTransformationValue"));

        click("jButtonCreateUpdate");
        // Creating opens no dialog and sets an observation whose size label reads width × height.
        assertNotNull(field(gui, "observation"));
        assertTrue(text(field(gui, "observationFrame"), "jLabelImageSizeValue").matches("\\d+ \u00D7 \\d+"));
    }

    @Test
    public void t04_registrateOffersToRegenerateAndShowsTheFoundMatrix() throws Exception {
        // A matrix that cannot be made regenerates nothing and registers nothing.
        type("jTextFieldRotation", "four");
        // The update prompt still opens and Yes is answered, yet the CPU time stays N/A.
        assertEquals(Arrays.asList("Confirm update"), click("jButtonRegistrate", press(JOptionPane.YES_OPTION)));
        assertNotNull(field(gui, "observation"));
        assertEquals("N/A", text(gui, "jLabelCPUTimeValue"));

        type("jTextFieldRotation", "4");

        // With a valid rotation, Yes rebuilds the observation from the rotation of 4 before
        // registering, so the found matrix must match properties(4).
        assertEquals(Arrays.asList("Confirm update"), click("jButtonRegistrate", press(JOptionPane.YES_OPTION)));

        assertFoundMatrix(properties(4));
        assertTrue(text(gui, "jLabelCPUTimeValue").matches("\\d+\\.\\d{3} s"));
        assertTrue(text(gui, "jLabelDeltaErrorValue").matches("\\d+\\.\\d{3} %"));
        // Epsilon is parsed from text such as "1.234 pixels" and must be under 3.
        assertTrue(Double.parseDouble(text(gui, "jLabelEpsilonErrorValue").replace(" pixels", "")) < 3);
    }

    @Test
    public void t05_eachRegistrationViewShowsItsImage() throws Exception {
        Object frame = field(gui, "registrationFrame");
        // The panel that draws the chosen view sits inside the frame's scrollable panel.
        Object imagePanel = field(field(frame, "scrollableImagePanel"), "imagePanel");
        String[] views = {"jRadioButtonRegisteredTemplateInCCS", "jRadioButtonXORImage", "jRadioButtonMagentaGreenImage", "jRadioButtonObservationInCCS"};
        // Expected counts come from the GUI's own arrays as left by t04's registration; the XOR
        // image is a byte array, the others boolean.
        String[] counts = {count(field(gui, "transformedTemplate")) + " (white)",
            ImageInfo.getImageInfo((byte[][]) field(gui, "xorImage")).getForegroundPixelsCount() + " (white)",
            count(field(gui, "transformedTemplate")) + " (magenta), " + count(field(gui, "transformedObservation")) + " (green)",
            count(field(gui, "transformedObservation")) + " (white)"};
        for (int i = 0; i < 4; i++) {
            // Views are selected in turn; each must set its own count label and leave an image
            // displayed.
            click(views[i]);
            assertEquals(views[i], counts[i], text(frame, "jLabelNumberOfForegoundPixelsValue"));
            assertNotNull(views[i], field(imagePanel, "displayedImage"));
        }
    }

    @Test
    public void t06_saveResultsWritesTheCheckedFilesWithPrefixAndSuffixes() throws Exception {
        File dir = folder.newFolder("results");

        // Saving opens three dialogs in turn: the directory chooser, the prefix entry and the
        // completion message.
        assertEquals(Arrays.asList("Choose directory to save results", "Filename prefix", "Saving complete"),
                click("jMenuItemSaveResults", choose(dir), prefix("run1"), OK));
        for (String suffix : new String[]{"info.txt", "matrix.mat", "observation.png", "registered.png", "xor.png", "magenta-green.png"}) {
            // Each file is named prefix, underscore, suffix and must not be empty.
            assertTrue(suffix, new File(dir, "run1_" + suffix).length() > 0);
        }
        // The information file records that the observation was synthetic.
        assertTrue(new String(Files.readAllBytes(new File(dir, "run1_info.txt").toPath())).contains("SyntheticObservation = yes"));

        click("jMenuItemChangeFilenameSuffixes", d -> {
            FilenameSuffixesPanel p = find(d, FilenameSuffixesPanel.class);
            p.setInformationsFilename("i.txt");
            p.setMatlabFilename("m.mat");
            p.setObservationFilename("o.png");
            p.setRegisteredTemplateFilename("r.png");
            p.setXorImageFilename("x.png");
            p.setMagentaGreenImageFilename("mg.png");
            OK.accept(d);
        });
        // XOR saving starts checked, as run1 wrote xor.png; it is unchecked for run2 and checked
        // again so later tests see the starting state.
        click("jCheckBoxMenuItemSaveXORImage");
        click("jMenuItemSaveResults", choose(dir), prefix("run2"), OK);
        click("jCheckBoxMenuItemSaveXORImage");

        String[] names = dir.list((d, name) -> name.startsWith("run2"));
        Arrays.sort(names);
        // Sorted as strings, "run2_m.mat" comes before "run2_mg.png"; no x.png means the unchecked
        // XOR image was skipped.
        assertEquals(Arrays.asList("run2_i.txt", "run2_m.mat", "run2_mg.png", "run2_o.png", "run2_r.png"), Arrays.asList(names));
    }

    @Test
    public void t07_aFileThatCannotBeSavedAsksWhetherToContinue() throws Exception {
        // The missing directory makes saving fail; answering No to the I/O error dialog ends the
        // save, so no completion dialog follows.
        assertEquals(Arrays.asList("Choose directory to save results", "Filename prefix", "I/O error"),
                click("jMenuItemSaveResults", choose(new File(folder.getRoot(), "missing")), prefix("run3"), press(JOptionPane.NO_OPTION)));
    }

    @Test
    public void t08_theInterpolationMenuIsUsedByTheNextGeneration() throws Exception {
        // Nearest neighbour is picked before regenerating, then bilinear is restored for later
        // steps.
        click("jRadioButtonMenuItemNearestNeighbor");
        click("jButtonCreateUpdate");
        click("jRadioButtonMenuItemBilinear");

        boolean[][] template = field(gui, "template");
        Matrix3x3 s = field(gui, "syntheticTransformation");
        // The expected observation maps the template with the same matrix into the box of its
        // whole rectangle (width is the first index's length) by nearest neighbour; a byte 1 means
        // set.
        byte[][] expected = PerspectiveTransformer.transform2(template, s,
                PerspectiveTransformer.getBoundingBox(new Rectangle(0, 0, template.length, template[0].length), s),
                PerspectiveTransformer.NEAREST_NEIGHBOR);
        boolean[][] observation = field(gui, "observation");
        // Compared over the expected array's extent.
        for (int i = 0; i < expected.length; i++) {
            for (int j = 0; j < expected[0].length; j++) {
                assertEquals(expected[i][j] == 1, observation[i][j]);
            }
        }
    }

    @Test
    public void t09_identityButtonResetsTheMatrixAfterConfirmation() throws Exception {
        // Resetting needs confirmation; afterwards elements show as "1.000" and "0.000", the
        // rotation as "0" and the Jacobian as 1.
        assertEquals(Arrays.asList("Confirm set identical transformation"), click("jButtonIdentityMatrix", press(JOptionPane.YES_OPTION)));

        assertEquals("1.000", text(gui, "jTextFieldSynthMatrixElement11"));
        assertEquals("0.000", text(gui, "jTextFieldSynthMatrixElement13"));
        assertEquals("0", text(gui, "jTextFieldRotation"));
        assertEquals("1.000", text(gui, "jLabelJacobianOfSyntheticTransformationValue"));
    }

    @Test
    public void t10_matrixElementsModeReadsTheTypedElements() throws Exception {
        click("jRadioButtonSetTransformationMatrixElements");
        // From t09's identity, the typed elements give rows (2, 0.5, 0), (0, 1.5, 0), (0, 0, 1),
        // whose determinant is 2 × 1.5 = 3.
        type("jTextFieldSynthMatrixElement11", "2");
        type("jTextFieldSynthMatrixElement12", "0.5");
        type("jTextFieldSynthMatrixElement22", "1.5");

        assertEquals("3.000", text(gui, "jLabelJacobianOfSyntheticTransformationValue"));
        // In element mode the property fields are disabled.
        assertFalse(((JTextField) field(gui, "jTextFieldRotation")).isEnabled());
        click("jRadioButtonSetTransformationProperties");
        // Back in property mode the matrix follows the property fields again, which t09 reset, so
        // element 11 is 1.000 rather than the typed 2.
        assertEquals("1.000", text(gui, "jTextFieldSynthMatrixElement11"));
    }

    @Test
    public void t11_zoomMenuRefitAndAxes() throws Exception {
        Object frame = field(gui, "templateFrame");
        Object scrollable = field(frame, "scrollableImagePanel");
        Component imagePanel = field(scrollable, "imagePanel");

        // A right-button release flagged as popup trigger at (5, 5) must open the zoom menu.
        SwingUtilities.invokeAndWait(() -> imagePanel.dispatchEvent(new MouseEvent(imagePanel, MouseEvent.MOUSE_RELEASED,
                0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        assertTrue(((JPopupMenu) field(scrollable, "jPopupMenuZoom")).isVisible());
        click(scrollable, "jMenuItem25");
        assertEquals("25.0%", text(frame, "jLabelZoomValue"));
        BufferedImage shown = field(imagePanel, "displayedImage");
        // The 450-pixel-wide template at 25% is 112.5 pixels, shown 113 wide.
        assertEquals(113, shown.getWidth());
        // The dashed axes run through the origin, the image's top-left corner.
        assertEquals(Color.RED.getRGB(), shown.getRGB(100, 0));
        assertEquals(Color.RED.getRGB(), shown.getRGB(0, 40));

        // Fitting changes the zoom; widening the frame by 300 pixels must refit it again, which
        // happens later on the event thread, so the label is polled up to 100 times, 50 ms apart.
        click(scrollable, "jMenuItemFitWindow");
        String fitted = text(frame, "jLabelZoomValue");
        assertTrue(fitted, !fitted.equals("25.0%"));
        SwingUtilities.invokeAndWait(() -> ((Window) frame).setSize(((Window) frame).getWidth() + 300, ((Window) frame).getHeight()));
        for (int i = 0; i < 100 && text(frame, "jLabelZoomValue").equals(fitted); i++) {
            Thread.sleep(50);
        }
        assertTrue(!text(frame, "jLabelZoomValue").equals(fitted));

        // A smaller image of a custom type is shown, and where the old image was the panel
        // paints its background.
        BufferedImage screen = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        // A 2 × 2 interleaved byte raster with three bands and an opaque colour model, which
        // BufferedImage reports as TYPE_CUSTOM.
        BufferedImage small = new BufferedImage(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_BYTE), Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 2, 2, 3, null), false, null);
        assertEquals(BufferedImage.TYPE_CUSTOM, small.getType());
        // The first paint draws the template into the 60 × 60 buffer; after the small image is
        // set, the second paint must leave the panel background at (59, 59).
        SwingUtilities.invokeAndWait(() -> {
            ((ImagePanel) imagePanel).paintComponent(screen.getGraphics());
            ((ScrollableImagePanel) scrollable).setImage(small, new Point2D.Double(0, 0));
            ((ImagePanel) imagePanel).paintComponent(screen.getGraphics());
        });
        assertNotNull(field(imagePanel, "displayedImage"));
        assertEquals(imagePanel.getBackground().getRGB(), screen.getRGB(59, 59));
    }

    @Test
    public void t12_helpDialogs() throws Exception {
        // Each help item opens one dialog, closed with OK.
        assertEquals(Arrays.asList("Help"), click("jMenuItemUsage", OK));
        assertEquals(Arrays.asList("About"), click("jMenuItemAbout", OK));
    }

    @Test
    public void t13_exitAndClosingAskFirst() throws Exception {
        // Answering No to the exit prompt keeps the application running.
        assertEquals(Arrays.asList("Confirm exit"), click("jMenuItemExit", press(JOptionPane.NO_OPTION)));
        titles.clear();
        // Closing the window is an event, not a button, so the answer is queued directly instead
        // of through click.
        answers.add(press(JOptionPane.NO_OPTION));
        SwingUtilities.invokeAndWait(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
        assertEquals(Arrays.asList("Confirm exit"), titles);
        // No keeps the window showing.
        assertTrue(gui.isShowing());
    }

    @Test
    public void t14_observationLoadedFromFileIsRegistered() throws Exception {
        File observation = TestImages.observation(folder.getRoot());

        // Choosing to load from file first asks to drop the synthetic observation, then opens the
        // chooser.
        assertEquals(Arrays.asList("Confirm clearing observation", "Choose observation image"),
                click("jRadioButtonLoadObservationFromFile", press(JOptionPane.YES_OPTION), choose(observation)));
        assertEquals("700 \u00D7 540", text(field(gui, "observationFrame"), "jLabelImageSizeValue"));

        // Registering a loaded observation opens no dialog; the found matrix must match
        // TestImages.KNOWN_MAP, and no epsilon is shown.
        assertEquals(Arrays.asList(), click("jButtonRegistrate"));
        assertFoundMatrix(TestImages.KNOWN_MAP);
        assertEquals("N/A", text(gui, "jLabelEpsilonErrorValue"));

        // The empty image's chooser is answered by choose; registering it then fails with a dialog
        // and leaves the found matrix N/A.
        click("jButtonObservationBrowse", choose(TestImages.empty(folder.getRoot())));
        assertEquals(Arrays.asList("Registration failed"), click("jButtonRegistrate", OK));
        assertEquals("N/A", text(gui, "jLabelFoundTransformationMatrix22"));
    }

    @Test
    public void t15_startingANewExperimentClearsEverything() throws Exception {
        // Runs last by name; after confirming, both images are dropped and all three frames show
        // N/A sizes.
        assertEquals(Arrays.asList("Confirm starting a new experiment"),
                click("jMenuItemStartNewRegistration", press(JOptionPane.YES_OPTION)));

        assertNull(field(gui, "template"));
        assertNull(field(gui, "observation"));
        assertEquals("N/A", text(field(gui, "templateFrame"), "jLabelImageSizeValue"));
        assertEquals("N/A", text(field(gui, "observationFrame"), "jLabelImageSizeValue"));
        assertEquals("N/A", text(field(gui, "registrationFrame"), "jLabelImageSizeValue"));
    }
}
