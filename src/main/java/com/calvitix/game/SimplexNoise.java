package com.calvitix.game;

import java.util.Random;

/**
 * Two-dimensional simplex noise: smooth, deterministic values within [-1, 1]. The plane is cut
 * into triangles (a skewed square grid); each corner adds a gradient ramp that fades out with
 * distance, and the gradients come from a fixed permutation of the corner coordinates.
 */
public class SimplexNoise {
    /**
     * F2 skews a point onto the square grid; G2 unskews a cell corner back onto the plane.
     */
    private static final double F2 = 0.5 * (Math.sqrt(3) - 1);
    private static final double G2 = (3 - Math.sqrt(3)) / 6;
    private static final int[][] GRAD = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final int[] PERM = new int[512];

    static {
        int[] p = new int[256];
        for (int i = 0; i < 256; i++)
            p[i] = i;
        // The fixed seed gives the same permutation, and so the same noise, in every run.
        Random random = new Random(256);
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = p[i];
            p[i] = p[j];
            p[j] = swap;
        }
        // Doubled to 512 entries so that the largest index, 255 + 1 + 255 = 511, needs no second
        // wrap.
        for (int i = 0; i < 512; i++)
            PERM[i] = p[i & 255];
    }

    public static double noise(double x, double y) {
        // skew the input to find the square cell, then the triangle of that cell holding the point
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        // When x0 > y0 the point is in the lower triangle, whose middle corner is (1, 0);
        // otherwise it is in the upper one, with (0, 1).
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = 1 - i1;
        int ii = i & 255;
        int jj = j & 255;
        double n = corner(PERM[ii + PERM[jj]], x0, y0)
                + corner(PERM[ii + i1 + PERM[jj + j1]], x0 - i1 + G2, y0 - j1 + G2)
                + corner(PERM[ii + 1 + PERM[jj + 1]], x0 - 1 + 2 * G2, y0 - 1 + 2 * G2);
        // scaled so that the sum of the three corners spans [-1, 1]
        return 70 * n;
    }

    private static double corner(int hash, double x, double y) {
        // A corner only reaches a distance of sqrt(0.5); beyond that it adds nothing.
        double t = 0.5 - x * x - y * y;
        if (t < 0)
            return 0;
        int[] g = GRAD[hash & 7];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }
}
