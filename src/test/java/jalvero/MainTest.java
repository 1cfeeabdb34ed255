/*
 * Drives the command-line entry point through each argument form: two paths, eight arguments with
 * hyphens for skipped outputs, a single argument, and an empty observation. Printed output is
 * captured in memory, and files are checked in a temporary folder. Exit codes and a solver that
 * cannot be launched are checked in a child JVM, because the entry point then ends the process;
 * that child's output goes to a file, and its PATH is set for each run.
 */
package jalvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jmatio.io.MatFileReader;
import com.jmatio.types.MLDouble;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line jobs, through jalvero.Main.
 */
public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Swaps System.out for a buffer while main runs and restores it in finally, so a throwing main
     * still leaves later tests printing to the real console.
     */
    private String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void twoArgumentsWriteSixFilesNextToTheObservation() throws Exception {
        String t = TestImages.template(folder.getRoot()).getPath();
        String o = TestImages.observation(folder.getRoot()).getPath();

        String output = run(t, o);

        assertTrue(output.startsWith(GlobalParameters.programInfo));
        // Each output is named observation path + "_" + suffix; a length above zero shows it was
        // written and is not empty.
        for (String suffix : new String[]{"info.txt", "matrix.mat", "observation.png", "registered.png", "xor.png", "magenta-green.png"}) {
            assertTrue(suffix, new File(o + "_" + suffix).length() > 0);
        }
        Properties info = new Properties();
        info.load(new FileInputStream(o + "_info.txt"));
        double[] found = new double[6];
        double[] known = new double[6];
        TestImages.KNOWN_MAP.getMatrix(known); // m00 m10 m01 m11 m02 m12
        // The info file's keys go row by row (11, 12, 13, 21, 22, 23), while known holds the
        // matrix column by column; order maps row index i into known, so i = 1 (key 12) reads
        // known[2] = m01 = 0.2.
        int[] order = {0, 2, 4, 1, 3, 5};
        for (int i = 0; i < 6; i++) {
            found[i] = Double.parseDouble(info.getProperty("FoundTransformation" + (i / 3 + 1) + (i % 3 + 1)));
            // Translation entries (i % 3 == 2) may be off by 5, linear entries by 0.06.
            assertEquals("element " + i, known[order[i]], found[i], i % 3 == 2 ? 5 : 0.06);
        }
        // The MAT file holds the same matrix under the name R.
        MLDouble r = (MLDouble) new MatFileReader().read(new File(o + "_matrix.mat"), MatFileReader.HEAP_BYTE_BUFFER).get("R");
        // found[2] is element (0, 2) and found[3] is element (1, 0), so R must be stored in the
        // same row-major layout as the info file.
        assertEquals(found[2], r.getReal(0, 2), 1e-9);
        assertEquals(found[3], r.getReal(1, 0), 1e-9);
    }

    @Test
    public void eightArgumentsWriteTheNamedFilesAndSkipHyphens() throws Exception {
        File dir = folder.getRoot();
        String t = TestImages.template(dir).getPath();
        String o = TestImages.observation(dir).getPath();

        // Six output names follow the two inputs, and a hyphen skips its output. Only i.txt,
        // reg.png and x.png are written, so the folder then holds those three beside the two
        // inputs.
        run(t, o, dir + "/i.txt", "-", "-", dir + "/reg.png", dir + "/x.png", "-");

        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("i.txt", "observation.png", "reg.png", "template.png", "x.png"), Arrays.asList(names));
        assertTrue(new String(Files.readAllBytes(new File(dir, "i.txt").toPath())).contains("FoundTransformation11 = "));
    }

    @Test
    public void noTransformationFoundSavesNothing() throws Exception {
        String t = TestImages.template(folder.getRoot()).getPath();
        String o = TestImages.empty(folder.getRoot()).getPath();

        // An all-black observation makes the registration fail; the run must say so and write no
        // info file.
        assertTrue(run(t, o).contains("Determining transformation matrix...NOT OK"));
        assertFalse(new File(o + "_info.txt").exists());
    }

    @Test
    public void otherArgumentCountsPrintTheUsage() {
        // One argument is neither of the accepted counts, so main prints the usage text.
        assertTrue(run("only-one").contains(GlobalParameters.usageInfo));
    }

    /**
     * Set by child to the file that receives the child's combined stdout and stderr, and read once
     * the child has ended.
     */
    private File output;

    /** Runs jalvero.Main in a child JVM, since it ends with System.exit; gives the exit code. */
    private int child(String path, String template) throws Exception {
        // Starts the running JVM's own java with the same class path and native library path, so
        // the child sees the same classes and libraries. Headless mode lets AWT run without a
        // display.
        String java = System.getProperty("java.home") + "/bin/java";
        output = folder.newFile();
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), "jalvero.Main",
                template, TestImages.observation(folder.getRoot()).getPath())
                .redirectErrorStream(true).redirectOutput(output);
        // Only PATH is replaced in the child's environment, so a test can hide the programs found
        // through it.
        pb.environment().put("PATH", path);
        // waitFor blocks until the child ends and returns its exit code.
        return pb.start().waitFor();
    }

    private int exitCode(String template) throws Exception {
        return child(System.getenv("PATH"), template);
    }

    @Test
    public void inputErrorsEndWithTheirExitCodes() throws Exception {
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "no image".getBytes());

        // A colour image must end with code 2, a file that is no image with 3, and a missing file
        // with 1.
        assertEquals(2, exitCode(TestImages.rgb(folder.getRoot()).getPath()));
        assertEquals(3, exitCode(text.getPath()));
        assertEquals(1, exitCode(new File(folder.getRoot(), "missing.png").getPath()));
    }

    @Test
    public void aMissingPhcIsReportedAsALibraryLoadFailure() throws Exception {
        // A PATH naming no real directory keeps the solver program from being found. The child
        // must report both errors and stop before it starts loading the template.
        child("/nonexistent", TestImages.template(folder.getRoot()).getPath());

        String text = new String(Files.readAllBytes(output.toPath()));
        assertTrue(text, text.contains("UnsatisfiedLinkError: PHCpack's solver phc could not be run"));
        assertTrue(text, text.contains("PHCpackException: Could not load some dynamic libraries."));
        assertFalse(text, text.contains("Loading template image"));
    }
}
