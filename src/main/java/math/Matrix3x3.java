/*
 * Holds a 3x3 matrix of doubles in row-major order, for homogeneous 2D transformations. It gives
 * the determinant, the inverse and the product with another matrix, each as a new matrix, and
 * builds the translation, scaling, rotation and shearing matrices that the GUI composes.
 */
package math;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Matrix3x3 implements Cloneable {

    //private
    private double[][] elements;

    public Matrix3x3() {
        elements = new double[3][3];
    }

    /**
     * Takes nine values row by row: the third value is element (0, 2).
     */
    public Matrix3x3(double[] elements) {
        this();
        setElements(elements);
    }

    /**
     * Copies nine values row by row; an array of any other length is logged and ignored.
     */
    public void setElements(double[] values) {
        if (values.length != 9) {
            Logger.getLogger(Matrix3x3.class.getName()).log(Level.WARNING, "Bad number of elements. Instance of Matrix3x3 has not been set.");
            return;
        }
        for (int i = 0; i < 9; i++) {
            elements[i / 3][i % 3] = values[i];
        }
    }

    public void setElement(int row, int col, double value) {
        elements[row][col] = value;
    }

    public double getElement(int row, int col) {
        return elements[row][col];
    }

    public double getDeterminant() {
        double[][] e = elements;
        return e[0][0] * (e[1][1] * e[2][2] - e[1][2] * e[2][1])
                - e[0][1] * (e[1][0] * e[2][2] - e[1][2] * e[2][0])
                + e[0][2] * (e[1][0] * e[2][1] - e[1][1] * e[2][0]);
    }

    /**
     * Returns the inverse as a new matrix, from the adjugate divided by the determinant. A
     * singular matrix gives infinite or NaN elements rather than an exception.
     */
    public Matrix3x3 getInverse() {
        double[][] e = elements;
        double det = getDeterminant();
        Matrix3x3 ret = new Matrix3x3();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Element (i, j) of the inverse is the cofactor of (j, i); the cyclic indices give
                // the cofactor's sign without a separate factor.
                int r1 = (j + 1) % 3, r2 = (j + 2) % 3, c1 = (i + 1) % 3, c2 = (i + 2) % 3;
                ret.elements[i][j] = (e[r1][c1] * e[r2][c2] - e[r1][c2] * e[r2][c1]) / det;
            }
        }
        return ret;
    }

    /**
     * Returns this x m as a new matrix, so m is the one applied first to a column vector.
     */
    public Matrix3x3 multiply(Matrix3x3 m) {
        Matrix3x3 ret = new Matrix3x3();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                ret.elements[i][j] = elements[i][0] * m.elements[0][j] + elements[i][1] * m.elements[1][j] + elements[i][2] * m.elements[2][j];
            }
        }
        return ret;
    }

    /**
     * Returns a deep copy, so changing the copy leaves this matrix unchanged.
     */
    @Override
    public Object clone() {
        Matrix3x3 ret = new Matrix3x3();
        for (int i = 0; i < 3; i++) {
            ret.elements[i] = elements[i].clone();
        }
        return ret;
    }

    public static Matrix3x3 identityMatrix() {
        return new Matrix3x3(new double[]{1, 0, 0, 0, 1, 0, 0, 0, 1});
    }

    public static Matrix3x3 translationMatrix(double tx, double ty) {
        return new Matrix3x3(new double[]{1, 0, tx, 0, 1, ty, 0, 0, 1});
    }

    public static Matrix3x3 scalingMatrix(double sx, double sy) {
        return new Matrix3x3(new double[]{sx, 0, 0, 0, sy, 0, 0, 0, 1});
    }

    /**
     * The angle is in degrees.
     */
    public static Matrix3x3 rotationMatrix(double angle) {
        double c = Math.cos(Math.toRadians(angle));
        double s = Math.sin(Math.toRadians(angle));
        return new Matrix3x3(new double[]{c, -s, 0, s, c, 0, 0, 0, 1});
    }

    public static Matrix3x3 shearingMatrix(double shx, double shy) {
        return new Matrix3x3(new double[]{1, shx, 0, shy, 1, 0, 0, 0, 1});
    }
}
