/*
 * Estimates the affine map between two binary images using only the coordinates of their true
 * pixels. registrate counts the true pixels of each image, sums powers of their one-based
 * coordinates, and writes two systems of three polynomial equations in q10, q11 and q12, one
 * system per coordinate, which PHCpack solves. Each pairing of a real solution from the first
 * system with one from the second gives a candidate matrix that maps observation coordinates to
 * template coordinates. The candidate whose Jacobian best fits the area ratio is inverted and
 * returned, or null when solving fails or no candidate qualifies.
 */
package jalvero.registration;

import math.Complex;
import math.Matrix3x3;

import ixdevel.PHCpack;
import ixdevel.PHCpackException;
import ixdevel.Polynomial;
import ixdevel.SolutionContainer;
import ixdevel.SystemContainer;

/**
 * Performs affine registration of binary images.
 */
public class AffBinReg {

	/**
	 * The threshold under which imaginary numbers will be considered as real.
	 */
	private static final double imagThreshold = 1e-4;

	/**
	 * Returns the transformation matrix between a binary template and its
	 * observation.
	 * 
	 * @param template
	 *            the original image.
	 * @param observation
	 *            the transformed image to match.
	 * @return the transformation matrix.
	 */
	public static Matrix3x3 registrate(boolean[][] template, boolean[][] observation) {
		// Both arrays are read as [x][y] and must have at least one column; template and
		// observation may differ in size.
		int templateWidth = template.length;
		int templateHeight = template[0].length;
		int observationWidth = observation.length;
		int observationHeight = observation[0].length;

		// Computing areas and Jacobian.

		int pT = 0;
		int pO = 0;

		for (int i = 0; i < templateWidth; ++i)
			for (int j = 0; j < templateHeight; ++j)
				if (template[i][j])
					pT++;

		for (int i = 0; i < observationWidth; ++i)
			for (int j = 0; j < observationHeight; ++j)
				if (observation[i][j])
					pO++;

		// A is the area ratio: 2000 observation pixels over 1000 template pixels gives 2.0. An
		// empty template makes it infinite, or NaN when both images are empty.
		double A = (double) pO / (double) pT;

		// Computing x's moments.

		long lx1 = 0;
		long lx12 = 0;
		long lx13 = 0;
		long lx2 = 0;
		long lx22 = 0;
		long lx23 = 0;

		// Coordinates are shifted to start at 1. The (long) cast on the first factor makes each
		// whole product long, so cubes of large coordinates do not overflow int.
		for (int i = 0; i < templateWidth; ++i)
			for (int j = 0; j < templateHeight; ++j)
				if (template[i][j]) {
					lx1 += (long) (i + 1);
					lx12 += (long) (i + 1) * (i + 1);
					lx13 += (long) (i + 1) * (i + 1) * (i + 1);
					lx2 += (long) (j + 1);
					lx22 += (long) (j + 1) * (j + 1);
					lx23 += (long) (j + 1) * (j + 1) * (j + 1);
				}

		// Template moments are scaled by A so they can be equated with sums over the observation,
		// which has A times as many pixels.
		double x1 = A * lx1;
		double x12 = A * lx12;
		double x13 = A * lx13;
		double x2 = A * lx2;
		double x22 = A * lx22;
		double x23 = A * lx23;

		// Computing y's moments.

		long mu = pO;

		long y1 = 0;
		long y12 = 0;
		long y13 = 0;
		long y12y2 = 0;
		long y2 = 0;
		long y22 = 0;
		long y23 = 0;
		long y1y22 = 0;
		long y1y2 = 0;

		// Mixed sums such as y1y2 and y12y2 are gathered as well, because they are the
		// coefficients that appear when the squared and cubed affine expressions are expanded.
		for (int i = 0; i < observationWidth; ++i)
			for (int j = 0; j < observationHeight; ++j)
				if (observation[i][j]) {
					y1 += (long) (i + 1);
					y12 += (long) (i + 1) * (i + 1);
					y13 += (long) (i + 1) * (i + 1) * (i + 1);
					y12y2 += (long) (i + 1) * (i + 1) * (j + 1);
					y2 += (long) (j + 1);
					y22 += (long) (j + 1) * (j + 1);
					y23 += (long) (j + 1) * (j + 1) * (j + 1);
					y1y22 += (long) (i + 1) * (j + 1) * (j + 1);
					y1y2 += (long) (i + 1) * (j + 1);
				}

		// Writing polynomial systems.

		String eq11 = "" + mu + "*q10 + " + y1 + "*q11 + " + y2 + "*q12 - " + x1 + ";";
		String eq12 = "" + mu + "*q10^2 + " + y12 + "*q11^2 + " + y22 + "*q12^2 + " + y1 * 2 + "*q10*q11 + " + y2 * 2
				+ "*q10*q12 + " + y1y2 * 2 + "*q11*q12 - " + x12 + ";";
		String eq13 = "" + mu + "*q10^3 + " + y13 + "*q11^3 + " + y23 + "*q12^3 + " + y1 * 3 + "*q10^2*q11 + " + y2 * 3
				+ "*q10^2*q12 + " + y12 * 3 + "*q11^2*q10 + " + y12y2 * 3 + "*q11^2*q12 +" + y22 * 3 + "*q10*q12^2 + "
				+ y1y22 * 3 + "*q11*q12^2 + " + y1y2 * 6 + "*q10*q11*q12 - " + x13 + ";";

		// The second system has the same left-hand sides and differs only in the template's
		// second-coordinate moments, so its solutions give the matrix's second row.
		String eq21 = "" + mu + "*q10 + " + y1 + "*q11 + " + y2 + "*q12 - " + x2 + ";";
		String eq22 = "" + mu + "*q10^2 + " + y12 + "*q11^2 + " + y22 + "*q12^2 + " + y1 * 2 + "*q10*q11 + " + y2 * 2
				+ "*q10*q12 + " + y1y2 * 2 + "*q11*q12 - " + x22 + ";";
		String eq23 = "" + mu + "*q10^3 + " + y13 + "*q11^3 + " + y23 + "*q12^3 + " + y1 * 3 + "*q10^2*q11 + " + y2 * 3
				+ "*q10^2*q12 + " + y12 * 3 + "*q11^2*q10 + " + y12y2 * 3 + "*q11^2*q12 +" + y22 * 3 + "*q10*q12^2 + "
				+ y1y22 * 3 + "*q11*q12^2 + " + y1y2 * 6 + "*q10*q11*q12 - " + x23 + ";";

		SystemContainer syscon1 = new SystemContainer(3);
		syscon1.addPolynomial(new Polynomial(eq11));
		syscon1.addPolynomial(new Polynomial(eq12));
		syscon1.addPolynomial(new Polynomial(eq13));

		SystemContainer syscon2 = new SystemContainer(3);
		syscon2.addPolynomial(new Polynomial(eq21));
		syscon2.addPolynomial(new Polynomial(eq22));
		syscon2.addPolynomial(new Polynomial(eq23));

		// Solving polynomial systems.

		SolutionContainer solcon1 = null;
		SolutionContainer solcon2 = null;

		// Any PHCpack failure ends the registration with null rather than an exception, so callers
		// must check the result.
		try {
			PHCpack.getPHCpackInstance();
			solcon1 = PHCpack.solveSystem(syscon1);

			PHCpack.getPHCpackInstance();
			solcon2 = PHCpack.solveSystem(syscon2);

		} catch (PHCpackException ex) {
			return null;
		}

		Matrix3x3 Rinv = null; // The found inverse transformation matrix.
		double minimum = Double.POSITIVE_INFINITY; // The selection criterion.

		// Looking for solutions of the first system having no imaginary parts.

		for (int i = 0; i < solcon1.getNumberOfSolutions(); ++i) {
			// Index 0 is used as the constant term and indices 1 and 2 as the coefficients of the
			// first and second coordinate, as the matrix built below shows. A solution counts as
			// real only if all three imaginary parts are within imagThreshold.
			Complex[] q1s = solcon1.getSolution(i).getCoefficients();

			if (Math.abs(q1s[0].getImag()) > imagThreshold || Math.abs(q1s[1].getImag()) > imagThreshold
					|| Math.abs(q1s[2].getImag()) > imagThreshold)
				continue;

			// Looking for solutions of the second system having no imaginary
			// parts.

			for (int j = 0; j < solcon2.getNumberOfSolutions(); ++j) {
				Complex[] q2s = solcon2.getSolution(j).getCoefficients();

				if (Math.abs(q2s[0].getImag()) > imagThreshold || Math.abs(q2s[1].getImag()) > imagThreshold
						|| Math.abs(q2s[2].getImag()) > imagThreshold)
					continue;

				// Computing Jacobian.

				double tempJacobian = q1s[1].getReal() * q2s[2].getReal() - q1s[2].getReal() * q2s[1].getReal();

				// Ensuring that the Jacobian is strictly positive.

				if (tempJacobian <= 0.d)
					continue;

				// Ensuring that the current Jacobian difference is less than
				// the previous difference.

				double jacobianDifference = Math.abs(A - 1.d / tempJacobian);

				// tempJacobian is the determinant of the candidate's 2x2 linear part, and
				// non-positive values were skipped above. The candidate maps observation to
				// template, so the determinant should be near pT/pO, which is 1/A. With A = 2, a
				// determinant of 0.5 scores 0. On a tie the earlier pair is kept.
				if (jacobianDifference < minimum) {
					// The rows are q11 q12 q10, then q21 q22 q20, then 0 0 1, so each system's
					// constant solution fills the third column.
					Rinv = new Matrix3x3();
					double[] elements = { q1s[1].getReal(), q1s[2].getReal(), q1s[0].getReal(), q2s[1].getReal(),
							q2s[2].getReal(), q2s[0].getReal(), 0, 0, 1 };
					Rinv.setElements(elements);
					minimum = jacobianDifference;
				}
			}
		}

		// Rinv stays null when no pair of real solutions has a positive Jacobian. Otherwise its
		// inverse is returned, which maps template coordinates to observation coordinates.
		if (Rinv == null)
			return null;

		// Returning transformation matrix.

		return Rinv.getInverse();
	}
}
