package com.welbera.engine.output.util;

public class UtilGps
{
    private static final double EARTH_RADIUS = 6378137.0;      // WGS-84 equatorial radius in metres

    public static class Point2D
    {
        public double x;        // metres east
        public double y;        // metres north
    }

    /**
     * Offset of (dLat, dLon) from the zero point in metres on a local flat earth; the longitude
     * difference is scaled by the cosine of the zero latitude.
     */
    public static Point2D convertGps2xy(double dZeroLat, double dZeroLon, double dLat, double dLon)
    {
        Point2D point = new Point2D();
        // For example, 0.001° of longitude is 111.32 m at a zero latitude of 0° and 55.66 m at
        // 60°. The flat-earth error grows with distance from the zero point.
        point.x = Math.toRadians(dLon - dZeroLon) * EARTH_RADIUS * Math.cos(Math.toRadians(dZeroLat));
        point.y = Math.toRadians(dLat - dZeroLat) * EARTH_RADIUS;
        return point;
    }
}
