/*
 * Rebuilds a SolutionContainer from the flat int and double arrays that the native solver fills.
 * The whole conversion runs in the constructor, so getSolutionContainer only returns the finished
 * result. Missing input is reported by the constructor throwing.
 */
package ixdevel;

import math.Complex;

/*
 * The class is needed to deserialize information about solutions in order
 * to contruct a SolutionContainer object.
 */
class SolutionContainerDeserializer {
    //private

    private SolutionContainer solutionContainer = null;

    public SolutionContainerDeserializer(int[] ints, double[] doubles, int numberOfSolutions, int dimensionOfSolutions) throws PHCpackException {
        makeSolutionContainer(ints, doubles, numberOfSolutions, dimensionOfSolutions);
    }

    private void makeSolutionContainer(int[] ints, double[] doubles, int numberOfSolutions, int dimensionOfSolutions) throws PHCpackException {
        // PHCpack.solveSystem sets these null and -1 values before calling the solver, so they
        // mean no output was written.
        if (ints == null || doubles == null || numberOfSolutions == -1 || dimensionOfSolutions == -1) {
            throw new PHCpackException("Could not deserialize output of PHCpack.");
        }
        solutionContainer = new SolutionContainer();
        for (int i = 0; i < numberOfSolutions; i++) {
            



            // ints holds one value per solution, its multiplicity.
            int multiplicity = ints[i];
            // Each solution takes 2*dimension+5 doubles: t as real and imaginary parts, two per
            // variable, then err, rco and res. With dimension 2 the stride is 9, so solution 1
            // starts at 9, t is at 9 and 10, the variables are at 11 to 14, and the three measures
            // are at 15, 16 and 17.
            int doubleOffset = i * (dimensionOfSolutions * 2 + 5);

            double continuationParameterReal = doubles[doubleOffset];
            double continuationParameterImag = doubles[doubleOffset + 1];
            Complex continuationParameter = new Complex(continuationParameterReal, continuationParameterImag);


            Complex[] coefficients = new Complex[dimensionOfSolutions];
            for (int j = 0; j < dimensionOfSolutions; j++) {
                // Variable j comes after t's two slots, so its real part is at offset 2*(j+1) and
                // its imaginary part right after it.
                double actualCoefficientsReal = doubles[doubleOffset + 2 * (j + 1)];
                double actualCoefficientsImag = doubles[doubleOffset + 2 * (j + 1) + 1];
                coefficients[j] = new Complex(actualCoefficientsReal, actualCoefficientsImag);
            }


            double normOfTheLastNewtonUpdate = doubles[doubleOffset + 2 * dimensionOfSolutions + 2];
            double inverseOfTheEstimateForTheConditionNumber = doubles[doubleOffset + 2 * dimensionOfSolutions + 3];
            double normOfTheResidualVector = doubles[doubleOffset + 2 * dimensionOfSolutions + 4];

            Solution actualSolution = new Solution(
                    multiplicity,
                    continuationParameter,
                    coefficients,
                    normOfTheLastNewtonUpdate,
                    inverseOfTheEstimateForTheConditionNumber,
                    normOfTheResidualVector);
            solutionContainer.addSolution(actualSolution);
        }
    }

    public SolutionContainer getSolutionContainer() {
        return solutionContainer;
    }
}
