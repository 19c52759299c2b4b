/*
 * Plain 3-D geometry helper: distance subtracts each coordinate pair and takes the Euclidean norm,
 * so (0,0,0) to (3,0,4) gives 5.
 */
package com.welbera.parser.utils;

public class UtilMath
{
    /**
     * Straight-line distance between two points in 3-D.
     */
    public static double distance(double dX1, double dY1, double dZ1, double dX2, double dY2, double dZ2)
    {
        double dX = dX2 - dX1;
        double dY = dY2 - dY1;
        double dZ = dZ2 - dZ1;
        return Math.sqrt(dX * dX + dY * dY + dZ * dZ);
    }
}
