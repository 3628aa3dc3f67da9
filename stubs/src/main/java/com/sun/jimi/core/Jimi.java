/*
 * Stand-in for the Jimi image library (com.sun.jimi.core.Jimi, not available from any registry):
 * only getImage(String), handed on to javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Jimi {
    /** The image in the named file, or null when it cannot be read. */
    public static Image getImage(String fileName) {
        try {
            return ImageIO.read(new File(fileName));
        } catch (IOException e) {
            return null;
        }
    }
}
