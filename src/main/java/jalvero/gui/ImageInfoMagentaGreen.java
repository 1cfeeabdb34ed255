/*
 * Size and foreground pixel counts of a magenta-green image: magenta counts the template's
 * foreground pixels and green the observation's.
 */
package jalvero.gui;

public class ImageInfoMagentaGreen {

    private ImageInfo template;
    private ImageInfo observation;

    private ImageInfoMagentaGreen(ImageInfo template, ImageInfo observation) {
        this.template = template;
        this.observation = observation;
    }

    public int getWidth() {
        return template.getWidth();
    }

    public int getHeight() {
        return template.getHeight();
    }

    public int getForegroundPixelsCountMagenta() {
        return template.getForegroundPixelsCount();
    }

    public int getForegroundPixelsCountGreen() {
        return observation.getForegroundPixelsCount();
    }

    public static ImageInfoMagentaGreen getImageInfo(boolean[][] template, boolean[][] observation) {
        return new ImageInfoMagentaGreen(ImageInfo.getImageInfo(template), ImageInfo.getImageInfo(observation));
    }
}
