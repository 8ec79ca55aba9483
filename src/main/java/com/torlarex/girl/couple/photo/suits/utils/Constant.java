/*
 * Builds the drawable-id lists and menu entries the screens show, fresh on every getter call,
 * through the list and menu helpers, and saves and loads PNGs. Two getters also store what they
 * build in public static fields. Code that reads coupleSuitList or EditBottomMenuList directly
 * therefore sees whatever the last getter call built, or an empty list before any call.
 * saveToInternalStorage overwrites one temp file and records its path in tempImagePath, while
 * saveToInternalStorageFinal writes a new, uniquely named file on each call.
 */
package com.torlarex.girl.couple.photo.suits.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlarex.girl.couple.photo.suits.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's lists of art (drawable ids) and menu entries, and the files it writes in its internal
 * storage.
 */
public class Constant {
    /**
     * This list is replaced, not appended to, each time getCoupleSuitsList runs.
     */
    public static ArrayList<Integer> coupleSuitList = new ArrayList<>();
    public static ArrayList<MenuItem> EditBottomMenuList = new ArrayList<>();
    /**
     * Path of the composition that saveToInternalStorage wrote last; EditingActivity opens it.
     */
    public static String tempImagePath;

    /**
     * One entry of a bottom menu.
     */
    public static class MenuItem {
        private final String menuName;

        public MenuItem(String menuName) {
            this.menuName = menuName;
        }

        public String getMenuName() {
            return menuName;
        }
    }

    public static ArrayList<Integer> getCoupleSuitsList() {
        coupleSuitList = list(R.drawable.suit1, R.drawable.suit2);
        return coupleSuitList;
    }

    public static ArrayList<Integer> getBackgroundList() {
        return list(R.drawable.bg1, R.drawable.bg2);
    }

    public static ArrayList<Integer> getBeardsList() {
        return list(R.drawable.beard1, R.drawable.beard2);
    }

    public static ArrayList<Integer> getmHairsList() {
        return list(R.drawable.hair1, R.drawable.hair2);
    }

    public static ArrayList<Integer> getMochsList() {
        return list(R.drawable.mustache1, R.drawable.mustache2);
    }

    public static ArrayList<Integer> getGlassList() {
        return list(R.drawable.glass1, R.drawable.glass2);
    }

    public static ArrayList<Integer> getLipsList() {
        return list(R.drawable.lips1, R.drawable.lips2);
    }

    public static ArrayList<Integer> getCrownList() {
        return list(R.drawable.crown1, R.drawable.crown2);
    }

    public static ArrayList<Integer> getwHairsList() {
        return list(R.drawable.whair1, R.drawable.whair2);
    }

    public static ArrayList<MenuItem> getMainBottomMenuList() {
        return menu("Suit", "Erase", "Background", "Edit");
    }

    /**
     * The sticker categories in the order EditingActivity.onMenuListClick maps them.
     */
    public static ArrayList<MenuItem> getEditBottomMenuList() {
        EditBottomMenuList = menu("Beard", "Hair", "Mustache", "Glasses", "Lips", "Crown", "Women's hair");
        return EditBottomMenuList;
    }

    private static ArrayList<Integer> list(Integer... ids) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can add to
        // or remove from.
        return new ArrayList<>(Arrays.asList(ids));
    }

    private static ArrayList<MenuItem> menu(String... names) {
        ArrayList<MenuItem> items = new ArrayList<>();
        for (String name : names) {
            items.add(new MenuItem(name));
        }
        return items;
    }

    public void saveToInternalStorage(Context context, Bitmap bitmap) {
        // The file name never changes, so each save replaces the previous temp picture. If writing
        // fails, tempImagePath becomes null.
        tempImagePath = save(new File(context.getFilesDir(), "temp.png"), bitmap);
    }

    /**
     * Writes the finished picture as a new PNG file and returns its path, or null if it failed.
     */
    public String saveToInternalStorageFinal(Context context, Bitmap bitmap) {
        try {
            File dir = new File(context.getFilesDir(), "saved");
            // The result of mkdirs is ignored. If the directory cannot be made, createTempFile
            // throws IOException and the method returns null.
            dir.mkdirs();
            // createTempFile puts a generated part between "photo_" and ".png", so saves never
            // overwrite one another.
            return save(File.createTempFile("photo_", ".png", dir), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap loadImageFromStorage(String path) {
        // decodeFile returns null rather than throwing when the file is missing or not an image,
        // so callers must handle null.
        return BitmapFactory.decodeFile(path);
    }

    private static String save(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. The try-with-resources closes
            // the stream on success and on failure.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
