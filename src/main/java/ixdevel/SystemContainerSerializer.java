/*
 * Turns a SystemContainer into the single string passed to the native solver; the string is built
 * once, in the constructor.
 */
package ixdevel;

/*
 * This class is responsible for serializing SystemContainer to a string, which is
 * than sent to PHCpack.
 */
class SystemContainerSerializer {

    //private
    private SystemContainer systemContainer;
    private String serializedString;
    private final static String separator = "$";

    public SystemContainerSerializer(SystemContainer systemContainer) {
        this.systemContainer = systemContainer;
        makeSerializedString();
    }

    private void makeSerializedString() {
        String ser = "";
        ser += systemContainer.getNumberOfPolynomials();
        for (int i = 0; i < systemContainer.getNumberOfPolynomials(); i++) {
            Polynomial temp = systemContainer.getPolynomial(i);
            // The output is the polynomial count, then for each polynomial the variable count and
            // its text, all joined by the separator. Two polynomials in 3 variables give
            // 2$3$p1$3$p2, and an empty system gives just 0.
            ser += separator + systemContainer.getNumberOfVariables() + separator + temp;
        }
        serializedString = ser;
    }

    public String getSerializedString() {
        return serializedString;
    }

    public static String getSeparator() {
        return separator;
    }
}
