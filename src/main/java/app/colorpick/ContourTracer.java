/*
 * Finds the connected regions of visible pixels in a bitmap and recolors some of them in one of
 * two ways. fillContours traces every region and paints those that don't match a caller's known
 * contours. fillFromPoints flood-fills from normalized seed points stored in bold TextSpecs. Both
 * methods copy the bitmap into the shared static pixels array, run the same scanline fill on it,
 * and write the array back with setPixels, so the bitmap must be mutable. fillContours gathers
 * regions in the static contourIndices and contourPaths lists and clears them before returning.
 */
package app.colorpick;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import app.model.effect.TextSpec;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Utility to trace and fill contours in a bitmap. */
public final class ContourTracer {

   /**
    * Working copy of the current bitmap's ARGB pixels in row-major order, where index = width * y
    * + x. Each fill call replaces it with a new array and writes it back to the bitmap at the end.
    */
   public static int[] pixels;
   /**
    * Pixel index lists of the regions found by fillContours, one per region, kept at the same
    * positions as contourPaths and emptied at the end of each call.
    */
   public static ArrayList contourIndices = new ArrayList();
   /**
    * Paths of the regions found by fillContours, paired by position with contourIndices. A path's
    * bounds give its region's bounding box.
    */
   public static ArrayList contourPaths = new ArrayList();
   /**
    * A caller's traced contours, kept apart from fillContours' own lists: their paths, their pixel
    * lists (paired with paths) and their regions as bold TextSpecs of normalized x,y points.
    */
   public static ArrayList<Path> paths = new ArrayList<>();
   public static ArrayList<List<Integer>> pixelGroups = new ArrayList<>();
   public static ArrayList<TextSpec> shapes = new ArrayList<>();

   /**
    * Traces every region of visible pixels and paints up to posCount of them in fillColor,
    * smallest first, skipping a region that matches one of the caller's paths. paths and
    * copyBooleanIndices are parallel: entry c is a known contour and its pixel indices. This
    * parameter hides the static paths field. Each known contour can absorb at most one region.
    */
   public static void fillContours(
         Bitmap bitmap,
         Integer fillColor,
         List<Path> paths,
         List<List<Integer>> copyBooleanIndices,
         int posCount) {
      //// Get pixels
      bitmap.getPixels(pixels = new int[bitmap.getWidth() * bitmap.getHeight()],
            0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
      //// Map opaque pixels to black, the rest to transparent
      for (int y = 0; y < bitmap.getHeight(); y++)
         for (int x = 0; x < bitmap.getWidth(); x++) {
            int indexInPixels =
                  (bitmap.getWidth() * y) + x;
            // Alpha 10 is the cut-off: alpha 11 becomes black and alpha 10 becomes transparent, so
            // after this pass every pixel holds one of exactly two values.
            if (Color.alpha(pixels[indexInPixels]) > 10)
                  pixels[indexInPixels] =
                        Color.BLACK;
            else
                  pixels[indexInPixels] =
                        Color.TRANSPARENT;
         }
      //// Find contours
      // Extract lists of pixel
      for (int y = 0; y < bitmap.getHeight(); y++)
         for (int x = 0; x < bitmap.getWidth(); x++) {
            final int where =
                  (bitmap.getWidth() * y) + x;
            if (pixels[where] != Color.TRANSPARENT) {
               final int width = bitmap.getWidth(),
                     height = bitmap.getHeight();
               Point startPoint = new Point(x, y);
               // Every visible pixel is now black, so startColor is black for each new region. A
               // green pixel was already taken into an earlier region by the fill below.
               int startColor = pixels[(width * startPoint.y) + startPoint.x];
               // Skip already traced pixels
               if (startColor == Color.GREEN) continue;

               // track is the queue of seed points still to scan, and trackedIndexes collects
               // every pixel index of this region. Both start empty for each region.
               LinkedList track = new LinkedList();
               ArrayList trackedIndexes = new ArrayList();
               Path path = null;
               Point current = startPoint;
               while (current != null) {
                  // Go from the point (x) left to find the start edge
                  int xi = (width * current.y) + current.x;
                  int scannedX = current.x;
                  // Walks left while the neighbour still has the start color, stopping at column
                  // 0, so the scan begins at the left end of the run.
                  while (scannedX > 0 && pixels[xi - 1] == startColor) {
                        scannedX--;
                        xi--;
                  }
                  // Now go from the left edge to the right edge of this line
                  //    Also note up/down candidates in this line while scanning
                  boolean isNewScanWithUp = true;
                  boolean isNewScanWithDown = true;
                  while (scannedX < width && pixels[xi] == startColor) {
                        // Mark as traced and remember the index
                        pixels[xi] = Color.GREEN;
                        trackedIndexes.add(xi);
                        // Prepare the contour path
                        if (path == null) {
                              path = new Path();
                              path.moveTo(scannedX, current.y);

                        }
                        // The path starts at the first pixel and adds a segment to every scanned
                        // pixel, so its bounds cover every pixel of the region.
                        path.lineTo(scannedX, current.y);
                        // Select next candidates (up and down) as long as they have the start color

                        if (isNewScanWithUp
                              && (current.y > 0)
                              && pixels[((current.y - 1) * width) + scannedX] == startColor) {
                              // Only the first pixel of each run in the row above is queued. The
                              // flag turns false after a push and turns true again only when a
                              // pixel above breaks the run. For example, an upper row of black,
                              // black, transparent, black yields two seeds.
                              track.add(new Point(scannedX, current.y - 1));
                              isNewScanWithUp = false;
                        } else if (
                              !isNewScanWithUp
                                    && (current.y > 0)
                                    && pixels[((current.y - 1) * width) + scannedX] != startColor)
                              isNewScanWithUp = true;

                        // The row below follows the same rule, and at the last row the check is
                        // skipped.
                        if (isNewScanWithDown
                              && (current.y < height - 1)
                              && pixels[((current.y + 1) * width) + scannedX] == startColor) {
                              track.add(new Point(scannedX, current.y + 1));
                              isNewScanWithDown = false;
                        } else if (
                              !isNewScanWithDown
                                    && (current.y < height - 1)
                                    && pixels[((current.y + 1) * width) + scannedX] != startColor)
                              isNewScanWithDown = true;
                        scannedX += 1;
                        xi = (width * current.y) + scannedX;
                  }

                  // poll returns null once the queue is empty, which ends this region.
                  current = (Point) track.poll();
               }

               // Note the closed contour
               if (path != null) {
                  // A region always contains at least its start pixel, so path is set. The index
                  // list and the path are added at the same position.
                  contourIndices.add(trackedIndexes);
                  path.close();
                  contourPaths.add(path);
               }
            }
         }
      //// Restore the original pixels
      bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
      // Sort by size (smallest to biggest)
      int contourCount = contourIndices.size();
      // For each position s, any later region with fewer pixels is moved to s and the rest shift
      // one step right, so s ends up holding the smallest remaining region. Paths are moved the
      // same way to keep the pairing.
      for (int s = 0; s < contourCount - 1; s++)
         for (int r = s + 1; r < contourCount; r++)
            if (((List) contourIndices.get(s)).size() > ((List) contourIndices.get(r)).size()) {
                  contourIndices.add(s, contourIndices.remove(r));
                  contourPaths.add(s, contourPaths.remove(r));
            }

      // Indexes into paths of known contours already matched, so each one matches at most one
      // region.
      ArrayList foundIndices = new ArrayList();
      int filled = 0;

      // Stops once posCount regions have been painted. Matched regions don't count toward that
      // limit.
      for (int i = 0; i < contourPaths.size() & filled < posCount; i++) {
            RectF red = new RectF();
            ((Path) contourPaths.get(i)).computeBounds(red, true);
            boolean merged = false;
            // Is contained
            for (int c = 0; c < paths.size(); c++) {
               if (foundIndices.contains(c)) continue;
               RectF black = new RectF();
               paths.get(c).computeBounds(black, true);
               // If red completely contains black, then dont fill red
               if (red.contains(black)) {
                  foundIndices.add(c);
                  merged = true;
                  break;
               }
               // If densities match and corners match, maybe its the same. Merge them
               float redPixelCount = ((List) contourIndices.get(i)).size();
               float blackPixelCount = copyBooleanIndices.get(c).size();
               float redDensity =
                     Math.abs((redPixelCount / (red.width() * red.height())));
               float blackDensity =
                     (blackPixelCount / ((black.width() * black.height())));
               // Same density?
               if (Math.abs(redDensity - blackDensity) <= 0.04F) {
                  // Top-left corners match?
                  float xPx = Math.abs((red.left / bitmap.getWidth()) - (black.left / bitmap.getWidth()));
                  float yPx = Math.abs((red.top / bitmap.getHeight()) - (black.top / bitmap.getHeight()));
                  // The larger of the two corner offsets, as fractions of width and height, must
                  // be under 0.017 and the smaller under 0.001. On a 1000-pixel-wide bitmap, lefts
                  // of 110 and 100 give xPx 0.01, and equal tops give yPx 0, so the regions merge.
                  if (xPx > yPx ? (
                        xPx < (17f / 1000f) && yPx < (1f / 1000f))
                        : xPx < (1f / 1000f) && yPx < (17f / 1000f)) {
                        foundIndices.add(c);
                        merged = true;
                        break;
                  }
               }
            }
            // A region that matches no known contour is painted. Pixels were restored to their
            // original colors above, and their alpha is passed to StudioUtils.withAlpha with
            // fillColor.
            if (!merged) {
               filled += 1;
               // Paint the contour in the fill color, keeping each pixel's alpha
               for (Integer index : (List<Integer>) contourIndices.get(i))
                  pixels[index] =
                        StudioUtils.withAlpha(
                              fillColor, Color.alpha(pixels[index]));
            }
      }

      // Clearing keeps regions from this call out of the next one.
      contourPaths.clear();
      contourIndices.clear();
      // Post bitmap
      bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
   }

   /**
    * Flood-fills from each point stored in the bold TextSpecs of materialList, replacing the
    * touched region's exact color with fillColor, then widens the fill along its edges. Items that
    * aren't TextSpecs fail the cast.
    */
   public static void fillFromPoints(Bitmap bitmap, Integer fillColor, ArrayList materialList) {
      //// Get pixels
      bitmap.getPixels(pixels = new int[bitmap.getWidth() * bitmap.getHeight()],
            0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
      //// Flood fill from each stored point
      for (int i = 0; i < materialList.size(); i++) {
            if (!((TextSpec) materialList.get(i)).bold)
               continue;

            // Parse the comma separated coordinates once
            if (((TextSpec) materialList.get(i)).sizes == null)
               if (((TextSpec) materialList.get(i)).content != null) {
                     ((TextSpec) materialList.get(i)).sizes = new ArrayList<>();
                     // content holds normalized coordinates as x,y pairs. Tokens that don't parse
                     // are dropped, and the result is cached in sizes so later calls skip parsing.
                     for (String num : ((TextSpec) materialList.get(i)).content.split(","))
                        try {
                              ((TextSpec) materialList.get(i)).sizes.add(Float.parseFloat(num));
                        } catch (Exception ignored) {
                        }
               }

            List<Float> sizes = ((TextSpec) materialList.get(i)).sizes;
            if (sizes == null) continue;

            // Stepping by two while j < size - 1 ignores a trailing unpaired value. Example:
            // 0.5,0.25 on a 200 by 100 bitmap gives x 100 and y 25.
            for (int j = 0; j < sizes.size() - 1; j += 2) {
               int y = Math.round(sizes.get(j + 1) * bitmap.getHeight());
               int x = Math.round(sizes.get(j) * bitmap.getWidth());
               if (x >= bitmap.getWidth()) continue;
               if (y >= bitmap.getHeight()) continue;

               final int where = (bitmap.getWidth() * y) + x;
               // Transparent seeds are skipped so the fill never spreads through the background.
               if (where >= pixels.length || pixels[where] == Color.TRANSPARENT) continue;

               final int width = bitmap.getWidth(),
                     height = bitmap.getHeight();
               Point current = new Point(x, y);
               int startColor = pixels[(width * current.y) + current.x];
               int fillColorInt = fillColor;
               // Skip filling if already filled the shape.

               if (startColor == fillColorInt) continue;

               // Same scanline fill as in fillContours, except it matches the seed's exact color
               // and paints fillColor directly. Painted pixels no longer match startColor, so the
               // fill ends.
               LinkedList track = new LinkedList();
               while (current != null) {
                     // Go from the point (x) left to find the start edge
                     int xi = (width * current.y) + current.x;
                     int scannedX = current.x;
                     while (scannedX > 0 && pixels[xi - 1] == startColor) {
                           scannedX--;
                           xi--;
                     }
                     // Now go from the left edge to the right edge of this line
                     //    Also note up/down candidates in this line while scanning
                     boolean isNewScanWithUp = true;
                     boolean isNewScanWithDown = true;
                     while (scannedX < width && pixels[xi] == startColor) {
                           pixels[xi] = fillColorInt;
                           // Select next candidates (up and down) as long as they have the start color

                           if (isNewScanWithUp
                                 && (current.y > 0)
                                 && pixels[((current.y - 1) * width) + scannedX] == startColor) {
                                 track.add(new Point(scannedX, current.y - 1));
                                 isNewScanWithUp = false;
                           } else if (
                                 !isNewScanWithUp
                                       && (current.y > 0)
                                       && pixels[((current.y - 1) * width) + scannedX] != startColor)
                                 isNewScanWithUp = true;

                           if (isNewScanWithDown
                                 && (current.y < height - 1)
                                 && pixels[((current.y + 1) * width) + scannedX] == startColor) {
                                 track.add(new Point(scannedX, current.y + 1));
                                 isNewScanWithDown = false;
                           } else if (
                                 !isNewScanWithDown
                                       && (current.y < height - 1)
                                       && pixels[((current.y + 1) * width) + scannedX] != startColor)
                                 isNewScanWithDown = true;
                           scannedX += 1;
                           xi = (width * current.y) + scannedX;
                     }

                  current = (Point) track.poll();
               }
            }
      }

      // Recolor pixels that lie between the fill color and a transparent pixel 3 pixels apart
      for (int y = 0; y < bitmap.getHeight(); y++)
         for (int x = 0; x < bitmap.getWidth(); x++) {
            // Edge pass: a pixel not yet in fillColor is recolored when, three pixels away on one
            // axis, one side is fully transparent and the opposite side is exactly fillColor. The
            // pass works in place, so pixels recolored earlier in the scan count as filled for
            // later ones.
            final int where =
                  (bitmap.getWidth() * y) + x;
            final int left =
                  ((x - 3) + (bitmap.getWidth() * y));
            final int right =
                  ((x + 3) + (bitmap.getWidth() * y));
            final int up =
                  (x + (bitmap.getWidth() * (y - 3)));
            final int down =
                  (x + (bitmap.getWidth() * (y + 3)));
            // Pixels already in fillColor are left as they are.
            if ((pixels[where] == fillColor)) continue;
            // Transparent on the left, filled on the right
            if ((left >= 0
                  && Color.alpha(pixels[left]) == 0 &&
                  right < pixels.length
                  && pixels[right] == fillColor)) {
                  pixels[where] =
                        StudioUtils.withAlpha(
                              fillColor, Color.alpha(pixels[where]));
                  continue;
            }
            // Filled on the left, transparent on the right
            if ((right < pixels.length && pixels[right] == 0
                  && left >= 0 && pixels[left] == fillColor)) {
                  pixels[where] =
                        StudioUtils.withAlpha(
                              fillColor, Color.alpha(pixels[where]));

                  continue;
            }
            // Filled above, transparent below
            if ((up >= 0
                  && pixels[up] == fillColor &&
                  down < pixels.length
                  && Color.alpha(pixels[down]) == 0)) {
                  pixels[where] =
                        StudioUtils.withAlpha(
                              fillColor, Color.alpha(pixels[where]));

                  continue;
            }
            // Transparent above, filled below
            if ((up >= 0
                  && Color.alpha(pixels[up]) == 0 &&
                  down < pixels.length
                  && pixels[down] == fillColor)) {
                  pixels[where] =
                        StudioUtils.withAlpha(
                              fillColor, Color.alpha(pixels[where]));

                  continue;
            }
         }

      // Post bitmap
      bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
   }
}
