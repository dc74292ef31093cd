package com.ibm.hwmca.fw.settings.user;

/**
 * The images a user can choose as object backgrounds: solid colors and patterns, each with a
 * tiny and an animated form named by inserting "tiny" or "animated" before ".gif".
 */
public class StatusBackgroundConstants
{
    private static final String IMAGES = "/res/com/ibm/hwmca/fw/images/";

    private static final String[] COLORS = {
        "green", "red", "yellow", "blue", "cyan", "magenta", "gray", "white"
    };

    private static final String[] PATTERNS = {
        "vertical", "horizontal", "diagonal", "checker", "dots", "cross"
    };

    public static String[] getColorImageFileNames()
    {
        return imageFileNames(COLORS);
    }

    public static String[] getPatternImageFileNames()
    {
        return imageFileNames(PATTERNS);
    }

    /** The tiny form of an image, or null for null. */
    public static String getTinyForImageName(String imageName)
    {
        return insertBeforeGif(imageName, "tiny");
    }

    /** The animated form of an image, or null for null. */
    public static String getAnimatedForImageName(String imageName)
    {
        return insertBeforeGif(imageName, "animated");
    }

    private static String[] imageFileNames(String[] names)
    {
        String[] files = new String[names.length];
        for (int i = 0; i < names.length; i++)
        {
            files[i] = IMAGES + names[i] + ".gif";
        }
        return files;
    }

    private static String insertBeforeGif(String imageName, String form)
    {
        if (imageName == null)
        {
            return null;
        }
        int gif = imageName.lastIndexOf(".gif");
        return gif < 0 ? imageName : imageName.substring(0, gif) + form + ".gif";
    }
}
