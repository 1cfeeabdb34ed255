/*
 * Holds application-wide settings as public static fields of a final class: the title, the US
 * locale, a warning threshold on the foreground pixel count, a three-decimal number format,
 * drawing colors, the suffixes and MATLAB variable name used to build command-line output files,
 * and the usage and banner texts that Main prints. The int and String fields are compile-time
 * constants, so other classes that read them copy their values in at compile time and must be
 * recompiled after a change. outerPointsColor is different: it is read from the Swing UIManager
 * defaults once, when this class is first initialized. It therefore reflects whichever look and
 * feel is installed at that moment, and a look and feel set later does not change it.
 */
package jalvero;

import java.awt.Color;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * This class stores all the global parameters of the application.
 */
public final class GlobalParameters {

    // APPLICATION TITLE
    public static final String applicationTitle = "Affine registration of binary images";

    // LOCALE
    public static final Locale locale = Locale.US;

    // LOW NUMBER OF PIXELS THRESHOLD
    public static final int lowNumberOfForegroundPixelsWarningThreshold = 65536;

    // OUTPUT FORMATTING
    public static final String doubleFormat = "%.3f";

    // COLORS
    public static final Color axesColor1 = Color.RED;
    /**
     * Holds the same value as axesColor1, but it is a separate field, so changing one leaves the
     * other unchanged.
     */
    public static final Color axesColor2 = Color.RED;
    /**
     * A compile-time int constant, so any class that reads it keeps the old value until that class
     * is recompiled.
     */
    public static final int axesDashStep = 10;

    // "Panel.background" is the default panel background of the current Look and Feel
    public static final Color outerPointsColor = UIManager.getDefaults().getColor("Panel.background");

    //
    // DEFAULT FILENAMES WHEN SAVING IN COMMAND LINE MODE
    //
    /** Observation filename + "_" + suffix = filename of the informations. */
    public static final String defaultFilenameSuffixOfInfoFile = "info.txt";
    /** Observation filename + "_" + suffix = filename of the transformation matrix in MATLAB format. */
    public static final String defaultFilenameSuffixOfMATLABFile = "matrix.mat";
    /** Name of matrix in the MATLAB file. */
    public static final String nameOfMatrixInMATLABFile = "R";
    /** Observation filename + "_" + suffix = filename of the registered template. */
    public static final String defaultFilenameSuffixOfRegisteredTemplate = "registered.png";
    /** Observation filename + "_" + suffix = filename of the observation expressed in the common coordinate system. */
    public static final String defaultFilenameSuffixOfObservationInCommonCoordinateSystem = "observation.png";
    /** Observation filename + "_" + suffix = filename of the XOR image. */
    public static final String defaultFilenameSuffixOfXORImage = "xor.png";
    /** Observation filename + "_" + suffix = filename of the magenta-green image. */
    public static final String defaultFilenameSuffixOfMagentaGreenImage = "magenta-green.png";

    /**
     * Main.printUsage prints this text when the argument count is not 0, 2 or 8. The default file
     * names it lists are built in Main as observationPath + "_" + the suffix constants above, but
     * this text is a literal. Renaming a suffix therefore needs a matching edit here by hand. The
     * hyphen rule it describes matches the exact comparison with "-" in the eight-argument
     * commandLineRegistration.
     */
    public static final String usageInfo = "" +
    		"\n" +
    		"USAGE:\n" +
    		"\n" +
    		"    java -jar HipProsthesisRegistration.jar options\n" +
    		"\n" +
    		"\n" +
    		"Available options:\n" +
    		"\n" +
    		"    (no parameter)\n" +
    		"\n" +
    		"         Starts the graphical user interface.\n" +
    		"\n" +
    		"    templatePath observationPath\n" +
    		"\n" +
    		"         Registration of the template image to the observation image without\n" +
    		"         user interaction. By default, the output files will be:\n" +
    		"              observationPath_info.txt\n" +
    		"              observationPath_matrix.mat\n" +
    		"              observationPath_observation.png\n" +
    		"              observationPath_registered.png\n" +
    		"              observationPath_xor.png\n" +
    		"              observationPath_magenta-green.png\n" +
    		"\n" +
    		"    templatePath observationPath infoFilePath matlabFilePath\n" +
    		"    observationCCSPath registeredCCSPath xorPath magentaGreenPath\n" +
    		"\n" +
    		"         Registration of the template image to the observation image without\n" +
    		"         user interaction. The six last parameters specify the output\n" +
    		"         filenames. If you do not wish to save one of them use a hyphen (-)\n" +
    		"         instead of that filename.\n" +
    		"         This option is for batch processing purpose.\n" +
    		"\n" +
    		"\n" +
    		"Note: specifying the maximum heap size for the Java Virtual Machine is strongly\n" +
    		"recommended. For example, if you wish to set the maximum heap size to 512MB,\n" +
    		"then start the application with:\n" +
    		"\n" +
    		"    java -jar -Xmx512m HipProsthesisRegistration.jar options\n" +
    		"\n";

    /**
     * Main.printInfo prints this banner on every start, before the mode is chosen. It appears in
     * GUI mode and before the usage text as well.
     */
    public static final String programInfo = "" +
            "-------------------------------------------------------------------------------\n" +
            "                    AFFINE DEFORMATIONS OF PLANAR SHAPES                       \n" +
            "-------------------------------------------------------------------------------\n" +
            "\n" +
            "      This is the sample implementation of the binary image registration       \n" +
            "                           algorithm described in                              \n" +
            "\n" +
            "  Jane Roe and John Doe. Parametric Estimation of Affine Deformations  \n" +
            "                             of Planar Shapes.\n" +
            "       Pattern Recognition, DOI: 10.1016/j.patcog.2009.08.013\n" +
            "\n" +
            "  AVAILABLE:   http://www.research.example/software/\n" +
            "\n" +
            "-------------------------------------------------------------------------------\n" +
            "                         (c) 2009 - Alex Sample                               \n" +
            "                         Version: release01042009\n" +
            "-------------------------------------------------------------------------------\n" +
            "\n";

}
