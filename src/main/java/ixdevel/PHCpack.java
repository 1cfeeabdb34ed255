/*
 * Gives Java access to the native PHCpack solver through one loaded library. initIxdeVel must
 * run first, because it loads the library and sets up the Ada runtime, and solveSystem throws
 * until that has happened. solveSystem turns a SystemContainer into a string and hands it to the
 * native solver. The solver writes its results into the static fields, and solveSystem rebuilds a
 * SolutionContainer from them.
 */
package ixdevel;

/*
 * Singleton class for interfacing to PHCpack.
 */
public class PHCpack {

    //private constructor
    private PHCpack() {
    }
    //static variables
    private static PHCpack singletonObject;
    /**
     * These four fields carry the native solver's output back to Java; null and -1 mean that no
     * result has arrived.
     */
    private static int[] solInts;
    private static double[] solDoubles;
    private static int numberOfSolutions;
    private static int dimensionOfSolutions;

    public static PHCpack getPHCpackInstance() {
        if (singletonObject == null) {
            singletonObject = new PHCpack();
        }
        return singletonObject;
    }
    //true if PHCpack have been initialized
    private static boolean phcpackInitiated = false;

    /*
     * This static method should be executed before this class is used
     * in an application.
     * This methods should be executed only once.
     * The method loads the dynamic library of ixdevel
     * and initializes the Ada environment.
     */
    public static void initIxdeVel() throws PHCpackException {
        // The flag makes repeated calls do nothing. It is set only after both the load and the Ada
        // setup succeed, so a call that failed may be tried again.
        if (phcpackInitiated == false) {
            try {
                System.loadLibrary("ixdevel");
                getPHCpackInstance();
                initAdaEnvironment();
                phcpackInitiated = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                throw new PHCpackException("Could not load some dynamic libraries.");
            }
        }
    }

    /*
     * Method for solving polynomial systems.
     * This method is synchronized.
     */
    public static synchronized SolutionContainer solveSystem(SystemContainer syscon) throws PHCpackException {
        // The method is synchronized on the class because every call shares the same static result
        // fields.
        if (phcpackInitiated == true) {

            // Resetting to null and -1 first means that if the native call writes nothing, the
            // deserializer sees these values and throws instead of reusing an earlier result.
            solInts = null;
            solDoubles = null;
            numberOfSolutions = -1;
            dimensionOfSolutions = -1;
            System.gc();
            //serialize the system container to be solved
            SystemContainerSerializer scs = new SystemContainerSerializer(syscon);
            String serializedSystem = scs.getSerializedString();
            //call the native method solveSystemWithPHC()
            //PHCpack will write results into the static variables
            solveSystemWithPHC(serializedSystem);
            //construct a solution container from results of PHCpack 
            //(static variables)
            SolutionContainerDeserializer scd = new SolutionContainerDeserializer(solInts, solDoubles, numberOfSolutions, dimensionOfSolutions);

            // Clearing again drops the references to the result arrays once their values have been
            // read into Solution objects.
            solInts = null;
            solDoubles = null;
            numberOfSolutions = -1;
            dimensionOfSolutions = -1;
            System.gc();
            return scd.getSolutionContainer();
        } else {
            throw new PHCpackException("ixdevel have not been initialized.");
        }
    }

    //native methods
    private static native void solveSystemWithPHC(String serializedSystem);

    private static native void initAdaEnvironment();
}
