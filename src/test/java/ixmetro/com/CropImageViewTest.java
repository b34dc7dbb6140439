/*
 * Checks CropImageView's output against a known two-colour bitmap: its size follows the frame
 * scale and ratio, corner and inside drags, and the EXIF orientation. halves builds the bitmap,
 * and exif writes an orientation tag into a small JPEG and reads it back. view lays the view out
 * at 800 x 800 so that frame coordinates are fixed, and drag sends one down, move and up gesture.
 */
package ixmetro.com;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import ixmetro.com.views.CropImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class CropImageViewTest extends MediaTestBase {

    /** 400 x 200, red on the left half, blue on the right. */
    private static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, Color.RED);
        }
        return bitmap;
    }

    private static ExifInterface exif(int orientation) throws Exception {
        File file = jpeg(File.createTempFile("exif", ".jpg"), 8, 8);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // The tag is saved to the file, and a fresh ExifInterface reads it back, so the value
        // comes from disk.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return new ExifInterface(file.getAbsolutePath());
    }

    private static CropImageView view() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        // Laid out by hand because the view is attached to no window. At 800 wide, the 400-pixel
        // image is drawn at scale 2.
        view.layout(0, 0, 800, 800);
        return view;
    }

    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and a single pointer, so only the start and end
        // positions matter.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void cropFollowsFrameRatioAndExifOrientation() throws Exception {
        // The 400 x 200 image is drawn at 800 x 400 in the middle of the 800 x 800 view.
        CropImageView view = view();
        view.adjustImageBitmap(halves(), exif(ExifInterface.ORIENTATION_NORMAL));
        assertSize(400, 200, view.getCroppedBitmap());
        view.setInitialFrameScale(0.5f);
        // A frame scale of 0.5 halves each side of the crop, so 400 x 200 becomes 200 x 100.
        assertSize(200, 100, view.getCroppedBitmap());
        view.setCustomRatio(1, 1);
        Bitmap square = view.getCroppedBitmap();
        // A 1:1 ratio inside the 200 x 100 frame leaves 100 x 100 centred on the red/blue border
        // at image x 200.
        assertSize(100, 100, square);
        assertEquals(Color.RED, square.getPixel(10, 50));
        assertEquals(Color.BLUE, square.getPixel(90, 50));

        // Frame (300,300)-(500,500): a corner drag keeps the ratio, a drag inside moves it up to the image's edge.
        drag(view, 500, 500, 450, 480);
        // Moving the corner 50 and 20 view pixels, with the ratio kept, gives a 150-pixel frame,
        // which is 75 image pixels at scale 2.
        assertSize(75, 75, view.getCroppedBitmap());
        // A drag from inside far to the left stops at the image's left edge, so even the crop's
        // last column, x 74, lies in the red half.
        drag(view, 375, 375, -1000, 375);
        Bitmap left = view.getCroppedBitmap();
        assertSize(75, 75, left);
        assertEquals(Color.RED, left.getPixel(74, 37));

        // Turned 90 degrees clockwise: the red left half is on top.
        CropImageView rotated = view();
        rotated.adjustImageBitmap(halves(), exif(ExifInterface.ORIENTATION_ROTATE_90));
        Bitmap upright = rotated.getCroppedBitmap();
        // ROTATE_90 swaps the sides to 200 x 400 and brings the red left half to the top.
        assertSize(200, 400, upright);
        assertEquals(Color.RED, upright.getPixel(100, 10));
        assertEquals(Color.BLUE, upright.getPixel(100, 390));
    }
}
