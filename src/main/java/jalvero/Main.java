/*
 * Serves as the entry point: it loads the native PHCpack libraries, prints the banner, then
 * dispatches on the argument count to the GUI, to a two-argument registration with default output
 * names, or to an eight-argument registration with explicit output paths. Both registration
 * methods run the same pipeline. They load two binary images, time AffBinReg.registrate by this
 * thread's user CPU time, and resample both images into one common bounding box. They then build
 * the XOR image while counting foreground pixels, and write an information text, a MATLAB file and
 * up to four images. Failures end the JVM with distinct exit codes: 5 for library loading, and 1
 * to 4 for I/O, bad format, unsupported format and memory.
 */
package jalvero;

import jalvero.gui.DataToImageConverter;
import jalvero.gui.MainGUI;
import jalvero.io.BadImageFormatException;
import jalvero.io.IOUtils;
import jalvero.io.UnsupportedImageFormatException;
import jalvero.registration.AffBinReg;
import jalvero.transform.PerspectiveTransformer;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import javax.swing.JOptionPane;

import math.Matrix3x3;

import ixdevel.PHCpack;
import ixdevel.PHCpackException;

/**
 * Has only static methods; main is the one entry point that calls the others.
 */
public class Main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Initialization comes first, so a failure ends the program before the banner is printed
        // or any mode is started.
        try {
            PHCpack.initIxdeVel();
        } catch (PHCpackException ex) {
            ex.printStackTrace();

            // The dialog's text points to the console, which is why the stack trace is printed
            // just before it.
            JOptionPane.showMessageDialog(null,
                    "Could not find dynamic libraries.\n" +
                    "See console for more information.",
                    "Program error",
                    JOptionPane.ERROR_MESSAGE);
            // Code 5 is kept apart from the codes 1 to 4 used by the registration methods.
            System.exit(5);
        }

        // Printed in every mode, including the usage-error case.
        printInfo();

        if (args.length == 0) {
            // The GUI receives null instead of the empty args array.
            MainGUI.main(null);
        } else if (args.length == 2) {
            // The outputs are written next to the observation, with names derived from
            // observationPath.
            commandLineRegistration(args[0], args[1]);
        } else if (args.length == 8) {
            // The arguments are passed in this order: template, observation, info file, MATLAB
            // file, observation in the common system, registered template, XOR image and
            // magenta-green image.
            commandLineRegistration(
                    args[0],
                    args[1],
                    args[2],
                    args[3],
                    args[4],
                    args[5],
                    args[6],
                    args[7]);
        } else {
            // Any other count, such as 1 or 3, prints the usage and returns normally without
            // calling System.exit.
            printUsage();
        }
    }

    /**
     * Performs command line registration.
     *
     * @param templatePath Path of the template image.
     * @param observationPath Path of the observation image.
     */
    public static void commandLineRegistration(
            String templatePath,
            String observationPath) {

        // Loading, registration, transformation and every save sit under one try. The catches turn
        // four failure kinds into exit codes 1 to 4; any other exception propagates out of main.
        try {
            // Measures CPU time spent in user mode by this thread only, in nanoseconds, so time
            // spent in other threads or waiting is not counted.
            ThreadMXBean tb = ManagementFactory.getThreadMXBean();

            System.out.print("Loading template image...");
            boolean[][] template = IOUtils.loadBinaryImage(templatePath);
            System.out.println("OK");

            System.out.print("Loading observation image...");
            boolean[][] observation = IOUtils.loadBinaryImage(observationPath);
            System.out.println("OK");

            System.out.print("Determining transformation matrix...");
            // Only the registrate call falls between the two readings; loading, transforming and
            // saving are not timed.
            long starttime_user = tb.getCurrentThreadUserTime();
            final Matrix3x3 R = AffBinReg.registrate(template, observation);
            long stoptime_user = tb.getCurrentThreadUserTime();
                            
            // A null matrix means no transformation was found. Nothing is saved, and the method
            // returns normally with no exit code.
            if (R != null) {
                System.out.println("OK");

                // Calculate CPU time
                double cputime = ((double) stoptime_user - starttime_user) / 1E9;

                int countTemplate = 0;
                int countObservation = 0;
                int countXOR = 0;

                System.out.print("Transforming images (using bilinear interpolation)...");
                // Each image's first array index is used as the width and the second as the
                // height. The box covers the observation and the template mapped by R. Resampling
                // both images into this same box gives them equal dimensions, which the pixel-wise
                // XOR below relies on.
                Rectangle2D.Double spatialExtension = PerspectiveTransformer.getCommonBoundingBox(
                        new Rectangle(0, 0, observation.length, observation[0].length),
                        new Rectangle(0, 0, template.length, template[0].length),
                        R);
                boolean[][] transformedTemplate = PerspectiveTransformer.transform(template, R, spatialExtension, PerspectiveTransformer.BILINEAR);
                // The identity matrix leaves the observation's geometry unchanged and only places
                // it in the common box, on the same grid as the transformed template.
                boolean[][] transformedObservation = PerspectiveTransformer.transform(observation, Matrix3x3.identityMatrix(), spatialExtension, PerspectiveTransformer.BILINEAR);
                // Sized from the transformed template alone; this is valid because both
                // transformed images were produced for the same spatialExtension.
                boolean[][] xor = new boolean[transformedTemplate.length][transformedTemplate[0].length];
                for (int i = 0; i < xor.length; ++i) {
                    for (int j = 0; j < xor[0].length; ++j) {
                        // True where exactly one of the two images has foreground, so countXOR
                        // counts the mismatched pixels.
                        xor[i][j] = transformedTemplate[i][j] ^ transformedObservation[i][j];

                        if (transformedTemplate[i][j]) {
                            ++countTemplate;
                        }

                        if (transformedObservation[i][j]) {
                            ++countObservation;
                        }

                        if (xor[i][j]) {
                            ++countXOR;
                        }
                    }
                }
                System.out.println("OK");

                String f;

                // The observation's extension is kept, so for example "obs.png" gives
                // "obs.png_info.txt".
                f = observationPath + "_" + GlobalParameters.defaultFilenameSuffixOfInfoFile;
                System.out.print("Saving " + f + "...");
                // This is the mismatch divided by the total foreground. For example, 40 XOR pixels
                // over 100 template and 120 observation pixels gives 40 / 220 ≈ 0.182. It is 0 for
                // a perfect overlap and 1 when the shapes are disjoint. If both counts are 0, the
                // division is 0.0 / 0 in double arithmetic and gives NaN instead of throwing.
                double deltaError = (double) countXOR / (countTemplate + countObservation);
                // The origin of the common box is passed as the first argument, and the CPU time
                // in seconds comes from the nanosecond difference divided by 1E9.
                String info = IOUtils.getInformationsFileString(
                        new Point2D.Double(spatialExtension.x, spatialExtension.y),
                        null,
                        cputime,
                        R.getDeterminant(),
                        deltaError,
                        -1.0,
                        R);
                IOUtils.saveStringToFile(f, info);
                System.out.println("OK");

                f = observationPath + "_" + GlobalParameters.defaultFilenameSuffixOfMATLABFile;
                System.out.print("Saving " + f + "...");
                // The matrix is stored in the MAT file under the variable name from
                // GlobalParameters.
                IOUtils.saveMatrix3x3ToMAT(f, GlobalParameters.nameOfMatrixInMATLABFile, R);
                System.out.println("OK");

                f = observationPath + "_" + GlobalParameters.defaultFilenameSuffixOfObservationInCommonCoordinateSystem;
                System.out.print("Saving " + f + "...");
                // The saves run one after another, so an IOException partway through exits with
                // code 1 and leaves the earlier files on disk.
                IOUtils.saveBinaryImage(transformedObservation, f);
                System.out.println("OK");

                f = observationPath + "_" + GlobalParameters.defaultFilenameSuffixOfRegisteredTemplate;
                System.out.print("Saving " + f + "...");
                IOUtils.saveBinaryImage(transformedTemplate, f);
                System.out.println("OK");

                f = observationPath + "_" + GlobalParameters.defaultFilenameSuffixOfXORImage;
                System.out.print("Saving " + f + "...");
                IOUtils.saveBinaryImage(xor, f);
                System.out.println("OK");

                f = observationPath + "_" + GlobalParameters.defaultFilenameSuffixOfMagentaGreenImage;
                System.out.print("Saving " + f + "...");
                IOUtils.saveBufferedImage(DataToImageConverter.convertRB_G(transformedTemplate, transformedObservation), f);
                System.out.println("OK");

            } else {
                // Completes the "Determining transformation matrix..." line that was printed
                // without a newline.
                System.out.println("NOT OK");
                System.out.println("Could not find transformation. No results to save.");
            }
        } catch (IOException ex) {
            // Completes whichever progress line was left open when the failure happened.
            System.out.println("ERROR");
            System.out.println("I/O error occured.");
            System.exit(1);
        } catch (BadImageFormatException ex) {
            System.out.println("ERROR");
            System.out.println("Bad image format. Input images must be binary images.");
            System.exit(2);
        } catch (UnsupportedImageFormatException ex) {
            System.out.println("ERROR");
            System.out.println("Unsupported image format. Input images must be binary images.");
            System.exit(3);
        } catch (OutOfMemoryError ex) {
            System.out.println("ERROR");
            System.out.println("Out of memory.");
            System.exit(4);
        }
    }

    /**
     * Performs command line registration.
     *
     * @param templatePath Path of the template image.
     * @param observationPath Path of the observation image.
     * @param infoFilePath Path of the result file (informations file).
     * @param matlabFilePath Path of the result file (transformation matrix in MATLAB format).
     * @param observationCCSPath Path of the result file (observation image expressed in the common coordinate system).
     * @param registeredCCSPath Path of the result file (registered template image).
     * @param xorPath Path of the result file (XOR image).
     * @param magentaGreenPath Path of the result file (magenta-green image).
     */
    public static void commandLineRegistration(
            String templatePath,
            String observationPath,
            String infoFilePath,
            String matlabFilePath,
            String observationCCSPath,
            String registeredCCSPath,
            String xorPath,
            String magentaGreenPath) {

        // Repeats the two-argument pipeline step for step, so any change to the computation there
        // must be mirrored here.
        try {
            ThreadMXBean tb = ManagementFactory.getThreadMXBean();

            System.out.print("Loading template image...");
            boolean[][] template = IOUtils.loadBinaryImage(templatePath);
            System.out.println("OK");

            System.out.print("Loading observation image...");
            boolean[][] observation = IOUtils.loadBinaryImage(observationPath);
            System.out.println("OK");

            System.out.print("Determining transformation matrix...");
            long starttime_user = tb.getCurrentThreadUserTime();
            final Matrix3x3 R = AffBinReg.registrate(template, observation);
            long stoptime_user = tb.getCurrentThreadUserTime();
                            
            if (R != null) {
                System.out.println("OK");

                // Calculate CPU time
                double cputime = ((double) stoptime_user - starttime_user) / 1E9;

                int countTemplate = 0;
                int countObservation = 0;
                int countXOR = 0;

                System.out.print("Transforming images (using bilinear interpolation)...");
                Rectangle2D.Double spatialExtension = PerspectiveTransformer.getCommonBoundingBox(
                        new Rectangle(0, 0, observation.length, observation[0].length),
                        new Rectangle(0, 0, template.length, template[0].length),
                        R);
                boolean[][] transformedTemplate = PerspectiveTransformer.transform(template, R, spatialExtension, PerspectiveTransformer.BILINEAR);
                boolean[][] transformedObservation = PerspectiveTransformer.transform(observation, Matrix3x3.identityMatrix(), spatialExtension, PerspectiveTransformer.BILINEAR);
                boolean[][] xor = new boolean[transformedTemplate.length][transformedTemplate[0].length];
                for (int i = 0; i < xor.length; ++i) {
                    for (int j = 0; j < xor[0].length; ++j) {
                        xor[i][j] = transformedTemplate[i][j] ^ transformedObservation[i][j];

                        if (transformedTemplate[i][j]) {
                            ++countTemplate;
                        }

                        if (transformedObservation[i][j]) {
                            ++countObservation;
                        }

                        if (xor[i][j]) {
                            ++countXOR;
                        }
                    }
                }
                System.out.println("OK");

                String f;

                // A hyphen instead of a path means that the result is not saved
                if (infoFilePath.compareTo("-") != 0) {
                    f = infoFilePath;
                    System.out.print("Saving " + f + "...");
                    // Computed only when the information file is requested; the same NaN case
                    // applies when both foreground counts are 0.
                    double deltaError = (double) countXOR / (countTemplate + countObservation);
                    String info = IOUtils.getInformationsFileString(
                            new Point2D.Double(spatialExtension.x, spatialExtension.y),
                            null,
                            cputime,
                            R.getDeterminant(),
                            deltaError,
                            -1.0,
                            R);
                    IOUtils.saveStringToFile(f, info);
                    System.out.println("OK");
                }

                // Each output is checked on its own, so any subset of the six files can be
                // skipped.
                if (matlabFilePath.compareTo("-") != 0) {
                    f = matlabFilePath;
                    System.out.print("Saving " + f + "...");
                    IOUtils.saveMatrix3x3ToMAT(f, GlobalParameters.nameOfMatrixInMATLABFile, R);
                    System.out.println("OK");
                }

                if (observationCCSPath.compareTo("-") != 0) {
                    f = observationCCSPath;
                    System.out.print("Saving " + f + "...");
                    IOUtils.saveBinaryImage(transformedObservation, f);
                    System.out.println("OK");
                }

                if (registeredCCSPath.compareTo("-") != 0) {
                    f = registeredCCSPath;
                    System.out.print("Saving " + f + "...");
                    IOUtils.saveBinaryImage(transformedTemplate, f);
                    System.out.println("OK");
                }

                if (xorPath.compareTo("-") != 0) {
                    f = xorPath;
                    System.out.print("Saving " + f + "...");
                    IOUtils.saveBinaryImage(xor, f);
                    System.out.println("OK");
                }

                if (magentaGreenPath.compareTo("-") != 0) {
                    f = magentaGreenPath;
                    System.out.print("Saving " + f + "...");
                    IOUtils.saveBufferedImage(DataToImageConverter.convertRB_G(transformedTemplate, transformedObservation), f);
                    System.out.println("OK");
                }

            } else {
                System.out.println("NOT OK");
                System.out.println("Could not find transformation. No results to save.");
            }
        } catch (IOException ex) {
            System.out.println("ERROR");
            System.out.println("I/O error occured.");
            System.exit(1);
        } catch (BadImageFormatException ex) {
            System.out.println("ERROR");
            System.out.println("Bad image format. Input images must be binary images.");
            System.exit(2);
        } catch (UnsupportedImageFormatException ex) {
            System.out.println("ERROR");
            System.out.println("Unsupported image format. Input images must be binary images.");
            System.exit(3);
        } catch (OutOfMemoryError ex) {
            System.out.println("ERROR");
            System.out.println("Out of memory.");
            System.exit(4);
        }
    }


    /**
     * Prints and returns; the caller decides what happens next.
     */
    public static void printUsage() {
        System.out.println(GlobalParameters.usageInfo);
    }

    /**
     * Prints the banner text with an extra trailing newline from println.
     */
    public static void printInfo() {
        System.out.println(GlobalParameters.programInfo);
    }

}
