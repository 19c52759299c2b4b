package com.welbera.engine.output.util;

import java.util.ArrayList;

public class UtilPolygon 
{
    /**
     * Shoelace formula over the first numPoints vertices of (X, Z); the sign depends on winding
     * order, so abs gives area either way. Unit square (0,0),(1,0),(1,1),(0,1) yields 1.0.
     */
    public static double polygonArea(ArrayList<Double> alX, ArrayList<Double> alZ, int numPoints)
    {
        double area = 0;         //Accumulates area in the loop
        // With numPoints of zero the loop never runs and the area is 0.
        int j = numPoints-1;  //The last vertex is the 'previous' one to the first

        for (int i=0; i<numPoints; i++) { 
            area = area + (alX.get(j) + alX.get(i)) * (alZ.get(j) - alZ.get(i)); 
            j=i;  //j is previous vertex to i
        }
        return Math.abs(area/2);
    }
}
