/*
 * Lists the four image formats: JPG, GIF, PNG and BMP.
 */
package app.imageformat;

public enum ImageFormat {

    JPG, GIF, PNG, BMP
}
