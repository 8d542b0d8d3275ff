package com.ralrozo.swipedfruits;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Small static geometry/math helpers shared across the game: screen-coordinate
 * conversion, distance and angle math.
 *
 * NB: all screen math here works in the logical 320x480 game space the
 * renderer draws into; input events are scaled into that space.
 */
public class GeometryUtils {
    /**
     * Scales MotionEvent raw x/y (in the actual view size) to the
     * logical 320x480 game space the renderer draws in.
     */
    static Point toScreenPoint(int viewWidth, int viewHeight, MotionEvent event) {
        Point toScreenPoint = new Point();
        event.getX();
        event.getY();
        // Example: a 640-px-wide view maps x=320 to 320/640 × 320 = 160. A zero viewWidth gives
        // Infinity, and that cast becomes Integer.MAX_VALUE.
        toScreenPoint.x = (int)(320.0F / (float)viewWidth * event.getX());
        toScreenPoint.y = (int)(480.0F / (float)viewHeight * event.getY());
        return toScreenPoint;
    }

    /** Integer Euclidean distance, rounded to nearest (the +0.5 then truncation). */
    static int distance(int x1, int y1, int x2, int y2) {
        // Both sums are done in int, so coordinate gaps above about 46340 overflow before sqrt is
        // taken.
        return (int)(Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) + 0.5D);
    }

    /**
     * Angle in degrees (rounded to nearest) between vector A (x1,y1 -> x2,y2) and
     * vector B (x3,y3 -> x4,y4), via the dot product divided by both magnitudes
     * and arccos.
     *
     * Magnitudes of 0 are replaced by 1e-7 to avoid a divide-by-zero for
     * identical endpoints, and the cosine is clamped to [-1, 1] before acos()
     * so floating-point error cannot produce NaN.
     */
    static int angleBetween(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        float[] v1 = new float[]{(float)(x2 - x1), (float)(y2 - y1)};
        float[] v2 = new float[]{(float)(x4 - x3), (float)(y4 - y3)};
        float len1 = (float)Math.sqrt((double)(v1[0] * v1[0] + v1[1] * v1[1]));
        float len2 = (float)Math.sqrt((double)(v2[0] * v2[0] + v2[1] * v2[1]));
        float mag1 = len1 == 0.0F ? 1.0E-7F : len1;
        float mag2 = len2 == 0.0F ? 1.0E-7F : len2;
        float productX = v1[0] * v2[0];
        float productY = v1[1] * v2[1];
        // If either vector has zero length, the numerator is 0 and the result is 90 degrees rather
        // than an error.
        float cosAngle = (productX + productY) / (mag2 * mag1);
        if(cosAngle > 1.0F) {
            cosAngle = 1.0F;
        } else if(cosAngle < -1.0F) {
            cosAngle = -1.0F;
        }

        // Example: the vectors (1,0) and (0,1) give cos 0, acos π/2, which is 90.
        return (int)(Math.acos((double)cosAngle) * 180.0D / 3.141592654D + 0.5D);
    }
}
