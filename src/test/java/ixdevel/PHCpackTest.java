/*
 * Runs the native solver on small polynomial systems and checks the roots it returns, its refusal
 * of input it cannot solve, and its refusal before initialisation, then drives the affine
 * registration end to end on drawn images. The class-wide init runs once before every test, so all
 * share one loaded solver. The pre-initialisation test steps around that shared state by loading
 * fresh copies of the classes.
 */
package ixdevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import jalvero.TestImages;
import jalvero.io.IOUtils;
import jalvero.registration.AffBinReg;

import java.awt.geom.AffineTransform;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import math.Matrix3x3;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PHCpack through the native library, as AffBinReg uses it.
 */
public class PHCpackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void init() throws PHCpackException {
        PHCpack.initIxdeVel();
    }

    /**
     * Builds a system with the given variable count, adding one Polynomial per string in argument
     * order.
     */
    private static SystemContainer system(int variables, String... polynomials) {
        SystemContainer s = new SystemContainer(variables);
        for (String p : polynomials) {
            s.addPolynomial(new Polynomial(p));
        }
        return s;
    }

    @Test
    public void solveSystemGivesTheRootsFoundByPhc() throws PHCpackException {
        // x^2 - 4 = 0 with y = x has exactly two roots, (2, 2) and (-2, -2). The checks accept
        // them in either order by testing |x| = 2 and that the two x values sum to zero.
        SolutionContainer solutions = PHCpack.solveSystem(system(2, "x^2 - 4;", "y - x;"));

        assertEquals(2, solutions.getNumberOfSolutions());
        double sum = 0;
        for (int i = 0; i < 2; i++) {
            Solution s = solutions.getSolution(i);
            double x = s.getCoefficients()[0].getReal();
            assertEquals(2, Math.abs(x), 1e-9);
            assertEquals(x, s.getCoefficients()[1].getReal(), 1e-9);
            assertEquals(0, s.getCoefficients()[1].getImag(), 1e-9);
            // Each root must be simple, reached at continuation parameter 1, with a residual near
            // zero.
            assertEquals(1, s.getMultiplicity());
            assertEquals(1, s.getContinuationParameter().getReal(), 1e-9);
            assertEquals(0, s.getNormOfTheResidualVector(), 1e-9);
            sum += x;
        }
        assertEquals(0, sum, 1e-9);
    }

    @Test
    public void solveSystemThrowsWhenPhcGivesNoSolutions() {
        try {
            // The solver finds no solutions for this malformed polynomial, so solveSystem must
            // throw; reaching fail() means it returned normally.
            PHCpack.solveSystem(system(1, "x^ + ;"));
            fail();
        } catch (PHCpackException expected) {
        }
    }

    @Test
    public void solveSystemThrowsBeforeInitialisation() throws Exception {
        URL classes = PHCpack.class.getProtectionDomain().getCodeSource().getLocation();
        // A loader whose parent is the platform loader cannot see the already loaded ixdevel
        // classes, so it loads fresh copies whose static state starts over, as if initIxdeVel had
        // never run.
        try (URLClassLoader fresh = new URLClassLoader(new URL[]{classes}, ClassLoader.getPlatformClassLoader())) {
            Class<?> container = fresh.loadClass("ixdevel.SystemContainer");
            // Reflection is needed because the fresh classes are distinct from those this test was
            // compiled against. An exception thrown inside solveSystem arrives wrapped in
            // InvocationTargetException, so the message is read from its cause.
            fresh.loadClass("ixdevel.PHCpack").getMethod("solveSystem", container)
                    .invoke(null, container.getConstructor(int.class).newInstance(1));
            fail();
        } catch (InvocationTargetException e) {
            assertEquals("ixdevel have not been initialized.", e.getCause().getMessage());
        }
    }

    @Test
    public void registrateFindsAShrinkingMapAndNullForAnEmptyObservation() throws Exception {
        boolean[][] template = IOUtils.loadBinaryImage(TestImages.template(folder.getRoot()).getPath());
        // x' = 0.8x - 0.1y + 10, y' = 0.1x + 0.7y + 15
        AffineTransform shrink = new AffineTransform(0.8, 0.1, -0.1, 0.7, 10, 15);
        boolean[][] observation = IOUtils.loadBinaryImage(TestImages.write(TestImages.draw(400, 300, shrink), folder.newFile()).getPath());

        Matrix3x3 r = AffBinReg.registrate(template, observation);

        double[] expected = {0.8, -0.1, 10, 0.1, 0.7, 15};
        for (int i = 0; i < 6; i++) {
            // i / 3 and i % 3 turn the flat index into row and column, so i = 5 checks element (1,
            // 2) against 15. Translation entries may be off by 5 pixels, linear entries by 0.06.
            assertEquals("element " + i, expected[i], r.getElement(i / 3, i % 3), i % 3 == 2 ? 5 : 0.06);
        }
        // An observation with no white pixel gives no transformation, and registrate returns null.
        assertNull(AffBinReg.registrate(template, IOUtils.loadBinaryImage(TestImages.empty(folder.getRoot()).getPath())));
    }
}
