/*
 * Reads and writes the files of a registration run. Black and white images become boolean matrices
 * indexed [x][y], with true for white, and are written back out as one-bit PNG files. A 3x3 matrix
 * is saved as a single MATLAB variable, and a run's results are formatted as key = value lines and
 * written as text. loadBinaryImage builds on loadBufferedImage and saveBinaryImage builds on
 * saveBufferedImage, so both directions use the same [x][y], true-is-white layout. The methods
 * keep no state between calls.
 */
package jalvero.io;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLDouble;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import math.Matrix3x3;

/**
 * Contains I/O utilities.
 */
public class IOUtils {

	/**
	 * Loads a black & white image from file as a boolean matrix of pixels.
	 * 
	 * @param filepath
	 *            the path of an image file.
	 * @return matrix of pixels, where true means that a pixel is white.
	 * @throws IOException
	 * @throws BadImageFormatException
	 *             thrown when the image is not black & white, which is the
	 *             required format.
	 * @throws UnsupportedImageFormatException
	 *             thrown when the file cannot be parsed into an image.
	 */
	public static boolean[][] loadBinaryImage(String filepath) throws IOException, BadImageFormatException, UnsupportedImageFormatException {
		// loadBufferedImage gives null when no installed reader recognises the file, and that case
		// becomes UnsupportedImageFormatException before any pixel is read.
		BufferedImage image = loadBufferedImage(filepath);

		if (image == null)
			throw new UnsupportedImageFormatException();
		// Only images stored with one bit per pixel pass, so a greyscale or colour image is
		// rejected even if every pixel is black or white. saveBinaryImage creates its image as
		// TYPE_BYTE_BINARY, which has one bit per pixel.
		if (image.getColorModel().getPixelSize() != 1) // BinaryImages.
			throw new BadImageFormatException();

		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		// The first index is the column x and the second the row y, matching getRGB(x, y) and the
		// layout saveBinaryImage expects; a 640x480 image gives ret.length 640 and ret[0].length
		// 480.
		boolean[][] ret = new boolean[imageWidth][imageHeight];

		// A pixel is true only when its colour equals opaque white exactly; every other value,
		// including the black of a one-bit image, becomes false.
		for (int i = 0; i < imageWidth; ++i)
			for (int j = 0; j < imageHeight; ++j)
				ret[i][j] = image.getRGB(i, j) == Color.WHITE.getRGB();

		return ret;
	}

	/**
	 * Returns an information file string from the given registration data.
	 * 
	 * @param locationOfObservation
	 *            the location from which the observation was taken.
	 * @param syntheticTransformation
	 *            the synthetic transformation used to transform the template
	 *            into a synthetic observation. Could be null.
	 * @param registrationCPUTime
	 *            the time spent by the CPU to register an image.
	 * @param registrationJacobian
	 *            the jacobian of the found transformation.
	 * @param registrationDeltaError
	 *            the DeltaError between the observation and the estimated
	 *            transformation of the template.
	 * @param registrationEpsilonError
	 *            the EpsilonError between the synthetic transformation and the
	 *            estimated transformation.
	 * @param foundTransformation
	 *            the found transformation.
	 * @return the information file string.
	 */
	public static String getInformationsFileString(Point2D.Double locationOfObservation, Matrix3x3 syntheticTransformation,
			double registrationCPUTime, double registrationJacobian, double registrationDeltaError,
			double registrationEpsilonError, Matrix3x3 foundTransformation) {

		// Every entry ends with a newline and the entries keep a fixed order: synthetic matrix and
		// its Jacobian, found matrix and its Jacobian, location, errors, CPU time. The result can
		// be passed straight to saveStringToFile.
		String ret = "";

		// Without a synthetic transformation the same entries are still written with N/A, so every
		// file has the same number of lines in the same order.
		if (syntheticTransformation != null) {
			ret += "SyntheticObservation = yes\n";
			ret += "SyntheticTransformation11 = " + syntheticTransformation.getElement(0, 0) + "\n";
			ret += "SyntheticTransformation12 = " + syntheticTransformation.getElement(0, 1) + "\n";
			ret += "SyntheticTransformation13 = " + syntheticTransformation.getElement(0, 2) + "\n";
			ret += "SyntheticTransformation21 = " + syntheticTransformation.getElement(1, 0) + "\n";
			ret += "SyntheticTransformation22 = " + syntheticTransformation.getElement(1, 1) + "\n";
			ret += "SyntheticTransformation23 = " + syntheticTransformation.getElement(1, 2) + "\n";
			ret += "SyntheticTransformation31 = " + syntheticTransformation.getElement(2, 0) + "\n";
			ret += "SyntheticTransformation32 = " + syntheticTransformation.getElement(2, 1) + "\n";
			ret += "SyntheticTransformation33 = " + syntheticTransformation.getElement(2, 2) + "\n";
			// The synthetic Jacobian is computed here as the determinant of the full 3x3 matrix,
			// whereas the found one is taken as given from registrationJacobian.
			ret += "JacobianOfSyntheticTransformation = " + syntheticTransformation.getDeterminant() + "\n";
		} else {
			ret += "SyntheticObservation = no\n";
			ret += "SyntheticTransformation11 = N/A\n";
			ret += "SyntheticTransformation12 = N/A\n";
			ret += "SyntheticTransformation13 = N/A\n";
			ret += "SyntheticTransformation21 = N/A\n";
			ret += "SyntheticTransformation22 = N/A\n";
			ret += "SyntheticTransformation23 = N/A\n";
			ret += "SyntheticTransformation31 = N/A\n";
			ret += "SyntheticTransformation32 = N/A\n";
			ret += "SyntheticTransformation33 = N/A\n";
			ret += "JacobianOfSyntheticTransformation = N/A\n";
		}

		// Key digits are one-based row then column, so FoundTransformation13 holds getElement(0,
		// 2). foundTransformation and locationOfObservation are dereferenced without a check, so
		// neither may be null.
		ret += "FoundTransformation11 = " + foundTransformation.getElement(0, 0) + "\n";
		ret += "FoundTransformation12 = " + foundTransformation.getElement(0, 1) + "\n";
		ret += "FoundTransformation13 = " + foundTransformation.getElement(0, 2) + "\n";
		ret += "FoundTransformation21 = " + foundTransformation.getElement(1, 0) + "\n";
		ret += "FoundTransformation22 = " + foundTransformation.getElement(1, 1) + "\n";
		ret += "FoundTransformation23 = " + foundTransformation.getElement(1, 2) + "\n";
		ret += "FoundTransformation31 = " + foundTransformation.getElement(2, 0) + "\n";
		ret += "FoundTransformation32 = " + foundTransformation.getElement(2, 1) + "\n";
		ret += "FoundTransformation33 = " + foundTransformation.getElement(2, 2) + "\n";
		ret += "JacobianOfFoundTransformation = " + registrationJacobian + "\n";

		ret += "Location of images X = " + locationOfObservation.x + "\n";
		ret += "Location of images Y = " + locationOfObservation.y + "\n";

		// The delta error arrives as a fraction and is printed as a percentage, so 0.25 is written
		// as DeltaError = 25.0 %.
		ret += "DeltaError = " + (registrationDeltaError * 100.d) + " %\n";
		// The epsilon error compares against the synthetic transformation, so without one its
		// argument is ignored and N/A is written.
		if (syntheticTransformation != null)
			ret += "EpsilonError = " + registrationEpsilonError + " pixels\n";
		else
			ret += "EpsilonError = N/A\n";

		ret += "CPUTime = " + registrationCPUTime + " s\n";

		return ret;
	}

	/**
	 * Saves a binary image to the specified file path.
	 * 
	 * @param image
	 *            the binary image to save.
	 * @param filepath
	 *            the file path.
	 * @throws IOException
	 */
	public static void saveBinaryImage(boolean[][] image, String filepath) throws IOException {
		// Width comes from image.length and height from image[0].length, so the matrix must be
		// [x][y] and non-empty. Every column must be at least as long as the first, since the
		// inner loop uses image[0].length.
		BufferedImage bimage = new BufferedImage(image.length, image[0].length, BufferedImage.TYPE_BYTE_BINARY);

		// true becomes white and false black, the reverse of loadBinaryImage's mapping.
		for (int i = 0; i < image.length; ++i)
			for (int j = 0; j < image[0].length; ++j)
				bimage.setRGB(i, j, image[i][j] ? Color.WHITE.getRGB() : Color.BLACK.getRGB());

		saveBufferedImage(bimage, filepath);
	}

	/**
	 * Saves a PNG image to a specified path.
	 * 
	 * @param bimage
	 *            the PNG image to save.
	 * @param filepath
	 *            the file path.
	 * @throws IOException
	 */
	public static void saveBufferedImage(BufferedImage bimage, String filepath) throws IOException {
		// The format is fixed to PNG; the extension of filepath is not consulted.
		ImageIO.write(bimage, "png", new File(filepath));
	}

	/**
	 * Saves a matrix in a file with Matlab .mat format.
	 * 
	 * @param filepath
	 *            the file path.
	 * @param variableName
	 *            the name of the matrix variable.
	 * @param matrix
	 *            the matrix to save.
	 * @throws IOException
	 */
	public static void saveMatrix3x3ToMAT(String filepath, String variableName, Matrix3x3 matrix) throws IOException {
		// MAT files store matrices column by column, so src walks down each column in turn.
		// src[0..2] is the first column, src[3..5] the second and src[6..8] the third, and
		// MLDouble with 3 rows rebuilds the 3x3 layout.
		double[] src = new double[9]; // Copies the matrix to transform it to a MAT file object.

		src[0] = matrix.getElement(0, 0);
		src[1] = matrix.getElement(1, 0);
		src[2] = matrix.getElement(2, 0);
		src[3] = matrix.getElement(0, 1);
		src[4] = matrix.getElement(1, 1);
		src[5] = matrix.getElement(2, 1);
		src[6] = matrix.getElement(0, 2);
		src[7] = matrix.getElement(1, 2);
		src[8] = matrix.getElement(2, 2);

		MLDouble mlDouble = new MLDouble(variableName, src, 3);

		ArrayList<MLArray> list = new ArrayList<MLArray>();
		list.add(mlDouble);

		// Constructing MatFileWriter with a path and a list writes the file at once, so the object
		// is not needed afterwards. The file holds only this one variable.
		new MatFileWriter(filepath, list);
	}

	/**
	 * Saves a string in a specified file.
	 * 
	 * @param filepath
	 *            the file path.
	 * @param string
	 *            the string to save.
	 * @throws IOException
	 */
	public static void saveStringToFile(String filepath, String string) throws IOException {
		// FileWriter creates or truncates the file and encodes with the platform default charset.
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(filepath)));

		bw.write(string);

		// Closing flushes the buffer; before that the text may not have reached the file.
		bw.close();
	}

	/**
	 * Loads an input file as an AWT BufferedImage.
	 * 
	 * @param _filename
	 *            the path of a file to load.
	 * @return the loaded image, null if it fails.
	 */
	public static BufferedImage loadBufferedImage(String _filename) throws IOException {
		// ImageIO.read returns null when no registered reader can decode the file, and that null
		// is returned unchanged; a missing or unreadable file throws IOException instead.
		return ImageIO.read(new File(_filename));
	}
}
