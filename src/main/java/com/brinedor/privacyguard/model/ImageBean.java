package com.brinedor.privacyguard.model;

/**
 * One picture folder in the album lists: its name, how many pictures it holds and the picture
 * shown on top. newpath is scratch space for a hidden picture's path.
 */
public class ImageBean {

    public String newpath;
    private String folderName;
    private int imageCounts;
    private String topImagePath;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }
}
