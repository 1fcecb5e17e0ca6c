package com.lorberex.mechlion.utils.videoCompressor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetPathFromUri {

    /** A new file name for a compressed video, e.g. VID_20240101_120000.mp4. */
    public static String getVideoFileName() {
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
    }
}
