/*
 * Stand-in for the Jimi image library (com.sun.jimi.core.Jimi, not available from any registry):
 * only getImage(String), handed on to javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Jimi {
    /** The image in the named file as RGB pixels, or null when it cannot be read. */
    public static Image getImage(String fileName) {
        try {
            BufferedImage read = ImageIO.read(new File(fileName));
            if (read == null) {
                return null;
            }
            // RGB like Jimi's images: AWT's smooth scaling fails on 1-bit indexed images
            BufferedImage rgb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(read, 0, 0, null);
            g.dispose();
            return rgb;
        } catch (IOException e) {
            return null;
        }
    }
}
