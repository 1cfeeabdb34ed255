/*
 * Holds one solution reported by the solver: its multiplicity, the complex continuation parameter
 * t, the complex value of each variable, and three accuracy measures. The deserializer builds it
 * from the solver's flat arrays. toString prints it with the short labels t, m, err, rco and res.
 */
package ixdevel;

import math.Complex;

public class Solution {

    //private
    private int multiplicity;
    private Complex continuationParameter;
    /**
     * Holds one entry per variable, in the order the solver returned them; the array is kept as
     * passed, not copied.
     */
    private Complex[] coefficients;
    private double normOfTheLastNewtonUpdate;
    private double inverseOfTheEstimateForTheConditionNumber;
    private double normOfTheResidualVector;

    public Solution(
            int multiplicity,
            Complex continuationParameter,
            Complex[] coefficients,
            double normOfTheLastNewtonUpdate,
            double inverseOfTheEstimateForTheConditionNumber,
            double normOfTheResidualVector) {
        this.multiplicity = multiplicity;
        this.continuationParameter = continuationParameter;
        this.coefficients = coefficients;
        this.normOfTheLastNewtonUpdate = normOfTheLastNewtonUpdate;
        this.inverseOfTheEstimateForTheConditionNumber = inverseOfTheEstimateForTheConditionNumber;
        this.normOfTheResidualVector = normOfTheResidualVector;
    }

    public Complex[] getCoefficients() {
        return coefficients;
    }

    public Complex getContinuationParameter() {
        return continuationParameter;
    }

    public double getInverseOfTheEstimateForTheConditionNumber() {
        return inverseOfTheEstimateForTheConditionNumber;
    }

    public int getMultiplicity() {
        return multiplicity;
    }

    public double getNormOfTheLastNewtonUpdate() {
        return normOfTheLastNewtonUpdate;
    }

    public double getNormOfTheResidualVector() {
        return normOfTheResidualVector;
    }

    /**
     * The labels err, rco and res stand, in that order, for the norm of the last Newton update,
     * the inverse condition estimate and the residual norm.
     */
    @Override
    public String toString() {
        String ret = "";

        ret += "t: " + continuationParameter+"\n";
        ret += "m: " + multiplicity +"\n\n";
        ret +="coefficients:\n";
        for (int i = 0; i < coefficients.length; i++) {
            ret+=coefficients[i]+"\n";
        }
        ret+="\n";
        ret+="err: "+ normOfTheLastNewtonUpdate+"\n";
        ret+="rco: "+ inverseOfTheEstimateForTheConditionNumber+"\n";
        ret+="res: "+ normOfTheResidualVector+"\n";
        


        return ret;
    }
}
