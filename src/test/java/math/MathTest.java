/*
 * Checks Matrix3x3's determinant, inverse, independent copies and factory matrices, and
 * PolygonIntersect's areas for squares and a rotated square given in either vertex order.
 */
package math;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

/**
 * The matrix rules and the polygon intersection that the transforms and the GUI rest on.
 */
public class MathTest {

    /**
     * Expected values are row-major: element i is getElement(i / 3, i % 3).
     */
    private static void assertMatrix(double[] expected, Matrix3x3 m) {
        for (int i = 0; i < 9; i++) {
            assertEquals("element " + i, expected[i], m.getElement(i / 3, i % 3), 1e-9);
        }
    }

    @Test
    public void inverseDeterminantAndCopy() {
        Matrix3x3 m = new Matrix3x3(new double[]{2, 1, 5, -1, 3, 7, 0.5, 0, 1});

        // Expansion along the first row: 2 × 3 - 1 × (-4.5) + 5 × (-1.5) = 6 + 4.5 - 7.5 = 3.
        assertEquals(2 * 3 - 1 * (-1 - 3.5) + 5 * (-1.5), m.getDeterminant(), 1e-12);
        // The inverse must give the identity multiplied from either side.
        assertMatrix(new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1}, m.getInverse().multiply(m));
        assertMatrix(new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1}, m.multiply(m.getInverse()));

        Matrix3x3 copy = (Matrix3x3) m.clone();
        copy.setElement(0, 2, 100);
        // Changing the clone leaves the original's 5 in place, so the copy holds its own elements.
        assertEquals(5, m.getElement(0, 2), 0);
    }

    @Test
    public void factoryMatricesComposeRightmostFirstWithDegrees() {
        // Angles are in degrees: 90 gives cos 0 and sin 1, so rows (0, -1, 0) and (1, 0, 0).
        assertMatrix(new double[]{0, -1, 0, 1, 0, 0, 0, 0, 1}, Matrix3x3.rotationMatrix(90));
        // Scaling applied first, then the translation: the translation is not scaled.
        assertMatrix(new double[]{2, 0, 5, 0, 3, 7, 0, 0, 1},
                Matrix3x3.translationMatrix(5, 7).multiply(Matrix3x3.scalingMatrix(2, 3)));
        // Reversed, the translation is applied first and then scaled: (5, 7) becomes (10, 21).
        assertMatrix(new double[]{2, 0, 10, 0, 3, 21, 0, 0, 1},
                Matrix3x3.scalingMatrix(2, 3).multiply(Matrix3x3.translationMatrix(5, 7)));
        // The first shear factor sits at row 0, column 1, the second at row 1, column 0.
        assertMatrix(new double[]{1, 0.5, 0, 0.25, 1, 0, 0, 0, 1}, Matrix3x3.shearingMatrix(0.5, 0.25));
    }

    private static Point2D.Double[] square(double x, double y, double size) {
        // Corners go (x, y), (x, y + s), (x + s, y + s), (x + s, y); reversed gives the opposite
        // orientation.
        return new Point2D.Double[]{new Point2D.Double(x, y), new Point2D.Double(x, y + size),
            new Point2D.Double(x + size, y + size), new Point2D.Double(x + size, y)};
    }

    private static Point2D.Double[] reversed(Point2D.Double[] p) {
        return new Point2D.Double[]{p[3], p[2], p[1], p[0]};
    }

    @Test
    public void polygonIntersectionInEitherOrientation() {
        Point2D.Double[] unit = square(0, 0, 1);
        // h is half the unit square's diagonal, so diamond is the unit square turned 45 degrees
        // about (0.5, 0.5).
        double h = Math.sqrt(0.5);
        Point2D.Double[] diamond = {new Point2D.Double(0.5, 0.5 - h), new Point2D.Double(0.5 + h, 0.5),
            new Point2D.Double(0.5, 0.5 + h), new Point2D.Double(0.5 - h, 0.5)};

        assertEquals(1, PolygonIntersect.intersectionArea(unit, unit), 1e-12);
        // The square from (0.5, 0.5) overlaps the unit square in a 0.5 × 0.5 corner.
        assertEquals(0.25, PolygonIntersect.intersectionArea(unit, square(0.5, 0.5, 2)), 1e-12);
        assertEquals(0.25, PolygonIntersect.intersectionArea(reversed(square(0.5, 0.5, 2)), unit), 1e-12);
        assertEquals(1, PolygonIntersect.intersectionArea(square(-1, -1, 3), reversed(unit)), 1e-12);
        // Squares that share only the edge x = 1 have no area in common.
        assertEquals(0, PolygonIntersect.intersectionArea(unit, square(2, 0, 1)), 1e-12);
        // The square rotated by 45 degrees about its centre cuts off four corner triangles.
        double rotated = 1 - 2 * (1 - h) * (1 - h);
        assertEquals(rotated, PolygonIntersect.intersectionArea(unit, diamond), 1e-12);
        assertEquals(rotated, PolygonIntersect.intersectionArea(reversed(diamond), unit), 1e-12);
    }
}
