/*
 * Checks PerspectiveTransformer on a small [x][y] image with each interpolation method: the
 * identity and a translation must move pixels exactly, transform and transform2 must agree on
 * which points are set, a projective map must land wholly inside its bounding box, and bounding
 * boxes and the epsilon error must match hand-worked values.
 */
package jalvero.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import math.Matrix3x3;

import org.junit.Test;

public class PerspectiveTransformerTest {

    /** 6 x 5, [x][y], with set pixels in the last column and the last row too. */
    private static final boolean[][] Z = new boolean[6][5];

    static {
        // The last row (y = 4) and last column (x = 5) are all set, so losing the far edges would
        // show.
        for (int i = 0; i < 6; i++) {
            Z[i][4] = true;
        }
        for (int j = 0; j < 5; j++) {
            Z[5][j] = true;
        }
        Z[1][1] = Z[2][1] = Z[2][2] = true;
    }

    private static final int[] METHODS = {PerspectiveTransformer.NEAREST_NEIGHBOR, PerspectiveTransformer.BILINEAR,
        PerspectiveTransformer.AREA_AVERAGING};

    @Test
    public void identityKeepsTheImageWholeWithEachMethod() {
        for (int method : METHODS) {
            // An extension at the origin of the image's own 6 × 5 size gives back the image
            // unchanged.
            boolean[][] ret = PerspectiveTransformer.transform(Z, Matrix3x3.identityMatrix(), new Rectangle2D.Double(0, 0, 6, 5), method);
            for (int i = 0; i < 6; i++) {
                assertArrayEquals("method " + method + ", column " + i, Z[i], ret[i]);
            }
        }
    }

    @Test
    public void translationMovesTheImageAndTransform2MarksOuterPoints() {
        Matrix3x3 t = Matrix3x3.translationMatrix(2, 1);
        Rectangle2D.Double extension = new Rectangle2D.Double(0, 0, 8, 6);
        for (int method : METHODS) {
            boolean[][] moved = PerspectiveTransformer.transform(Z, t, extension, method);
            byte[][] moved2 = PerspectiveTransformer.transform2(Z, t, extension, method);
            // transform2 marks points outside the source as OUTER_POINT, except with area
            // averaging, which gives them 0.
            byte outside = method == PerspectiveTransformer.AREA_AVERAGING ? 0 : PerspectiveTransformer.OUTER_POINT;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 6; j++) {
                    // The 8 × 6 extension holds the image moved by (2, 1); destination (i, j)
                    // comes from source (i - 2, j - 1) and is outside when i < 2 or j < 1, which
                    // is tested first so Z is never read at a negative index.
                    boolean inside = i >= 2 && j >= 1;
                    boolean expected = inside && Z[i - 2][j - 1];
                    assertEquals("method " + method + " at " + i + "," + j, expected, moved[i][j]);
                    assertEquals("method " + method + " at " + i + "," + j, inside ? (expected ? 1 : 0) : outside, moved2[i][j]);
                }
            }
        }
    }

    @Test
    public void aProjectiveMapIsMovedWholeToTheExtension() {
        // The bottom row (0.05, 0, 1) makes the map projective, dividing by 0.05x + 1, so the box
        // need not start at the origin.
        Matrix3x3 t = new Matrix3x3(new double[]{1, 0, 5, 0, 1, 5, 0.05, 0, 1});
        Rectangle2D.Double extension = PerspectiveTransformer.getBoundingBox(new Rectangle(0, 0, 6, 5), t);
        // The same map followed by the move of the extension's floored corner to the origin.
        Matrix3x3 moved = Matrix3x3.translationMatrix(-Math.floor(extension.x), -Math.floor(extension.y)).multiply(t);
        Rectangle2D.Double atOrigin = new Rectangle2D.Double(0, 0, extension.width, extension.height);
        for (int method : METHODS) {
            boolean[][] expected = PerspectiveTransformer.transform(Z, moved, atOrigin, method);
            // Output arrays are indexed from the extension's floored corner, so mapping with t
            // into the box must equal mapping with moved into a box at the origin.
            boolean[][] ret = PerspectiveTransformer.transform(Z, t, extension, method);
            byte[][] expected2 = PerspectiveTransformer.transform2(Z, moved, atOrigin, method);
            byte[][] ret2 = PerspectiveTransformer.transform2(Z, t, extension, method);
            for (int i = 0; i < ret.length; i++) {
                assertArrayEquals("method " + method + ", column " + i, expected[i], ret[i]);
                assertArrayEquals("method " + method + ", column " + i, expected2[i], ret2[i]);
            }
        }
    }

    @Test
    public void boundingBoxes() {
        // The second rectangle is mapped: (0, 0, 10, 5) moved by (5, -2) spans x 5..15, y -2..3;
        // with the unmapped first 0..10 square the union spans x 0..15, y -2..10, so 15 × 12 at
        // (0, -2).
        assertEquals(new Rectangle2D.Double(0, -2, 15, 12), PerspectiveTransformer.getCommonBoundingBox(
                new Rectangle(0, 0, 10, 10), new Rectangle(0, 0, 10, 5), Matrix3x3.translationMatrix(5, -2)));
        // Scaling by (2, 0.5) first turns 10 × 5 into 20 × 2.5, then the move puts its corner at
        // (3, 4).
        assertEquals(new Rectangle2D.Double(3, 4, 20, 2.5), PerspectiveTransformer.getBoundingBox(
                new Rectangle(0, 0, 10, 5), Matrix3x3.translationMatrix(3, 4).multiply(Matrix3x3.scalingMatrix(2, 0.5))));
    }

    @Test
    public void epsilonErrorIsTheMeanDistanceOverSetCells() {
        // labels is [x][y] with set cells (1, 0) and (0, 2); only set cells are averaged, (1 + 2)
        // / 2 = 1.5, and the seven unset ones do not count.
        boolean[][] labels = new boolean[3][3];
        labels[1][0] = true;
        labels[0][2] = true;
        // Doubling moves (1, 0) by 1 and (0, 2) by 2.
        assertEquals(1.5, PerspectiveTransformer.calculateEpsilonError(labels, Matrix3x3.identityMatrix(),
                Matrix3x3.scalingMatrix(2, 2)), 1e-12);
    }
}
