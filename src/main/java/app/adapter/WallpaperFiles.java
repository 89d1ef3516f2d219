/*
 * Value holder for one grid row: the files the adapter loads into its left, middle and right image
 * views.
 */
package app.adapter;

import java.io.File;

public class WallpaperFiles {
    public File firstFile;
    public File secondFile;
    public File thirdFile;

    public WallpaperFiles(File firstFile, File secondFile, File thirdFile) {
        this.firstFile = firstFile;
        this.secondFile = secondFile;
        this.thirdFile = thirdFile;
    }
}
