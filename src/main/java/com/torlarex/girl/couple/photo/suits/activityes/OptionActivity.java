/*
 * Holds the path, in a static field, from which CutPasteActivity reads its photo when opened with
 * ImgNo 4.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

/**
 * Of the photo options screen only its photo path is part of this app: CutPasteActivity opened
 * with ImgNo 4 reads the photo from the file at pathPhoto.
 */
public class OptionActivity {
    public static String pathPhoto;
}
