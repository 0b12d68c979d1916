/*
 * Holds coordinate-type string constants and a public, non-final array of five ascending float
 * weights.
 */
package com.v1.haowai.baiduloc;

public class Utils
{

    public final static String CoorType_BD09MC = "bd09";
    public final static String CoorType_BD09LL = "bd09ll";
    public final static String CoorType_GCJ02 = "gcj02";

    public static float[] EARTH_WEIGHT = new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
