/*
 * Fits a bitmap inside the view, centres a crop frame on it and lets touch drag or resize the
 * frame within the image area. setupLayout recomputes imageRect and a fresh frame whenever the
 * bitmap, view size, initial scale or ratio changes, which resets any frame the user moved.
 * ACTION_DOWN picks a corner, a move or nothing, and each ACTION_MOVE then updates the frame.
 * getCroppedBitmap maps the frame from view pixels back to bitmap pixels.
 */
package ixmetro.com.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ixmetro.com.utils.LibUtils;

/**
 * Shows a bitmap fitted to the view with a crop frame on it. Dragging inside the frame moves it,
 * dragging a corner resizes it (held to the custom ratio when one is set).
 */
public class CropImageView extends View {

    /**
     * findCorner returns corner indices 0 to 3; these two values lie outside that range and mean
     * no drag and a whole-frame move.
     */
    private static final int CORNER_NONE = -1;
    private static final int CORNER_MOVE = 4;

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    /**
     * The fraction of the displayed image size used for the first frame. ratioX and ratioY fix the
     * frame's aspect only when both are positive; otherwise its shape is free.
     */
    private float initialFrameScale = 1f;
    private int ratioX;
    private int ratioY;
    private int touchMode = CORNER_NONE;
    private float lastX;
    private float lastY;
    private final float handleSize;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The touch tolerance around each corner, 24 dp in pixels. A quarter of it is the drawn
        // handle radius, and it is also the smallest frame side while resizing.
        handleSize = 24 * density;
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setInitialFrameScale(float initialFrameScale) {
        this.initialFrameScale = initialFrameScale;
        setupLayout();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setupLayout();
    }

    /**
     * Shows the bitmap turned upright according to the EXIF orientation.
     */
    public void adjustImageBitmap(Bitmap bitmap, ExifInterface exif) {
        Matrix matrix = new Matrix();
        matrix.postRotate(LibUtils.getExifRotation(exif));
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        setupLayout();
    }

    /**
     * The part of the bitmap inside the frame, at the bitmap's resolution.
     */
    public Bitmap getCroppedBitmap() {
        // A bitmap 2000 wide shown 1000 wide gives a scale of 2, so a frame at view x 300, in an
        // image starting at x 0, maps to bitmap x 600. The clamps keep the region inside the
        // bitmap and at least 1 px in size.
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scale)));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scale)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupLayout();
    }

    private void setupLayout() {
        // Until there is both a bitmap and a non-zero size there is nothing to fit; onSizeChanged
        // calls back once the view is measured.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-centre: a 1000 by 800 view and a 2000 by 1000 bitmap give scale min(0.5, 0.8) = 0.5,
        // an image of 1000 by 500 and imageRect (0, 150, 1000, 650).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float frameW = w * initialFrameScale;
        float frameH = h * initialFrameScale;
        // Width leads and height follows the ratio; if the height would exceed the scaled image
        // height, it is capped and the width recomputed. At scale 0.8 and ratio 1:1, 800 by 800
        // becomes 400 by 400.
        if (ratioX > 0 && ratioY > 0) {
            frameH = frameW * ratioY / ratioX;
            if (frameH > h * initialFrameScale) {
                frameH = h * initialFrameScale;
                frameW = frameH * ratioX / ratioY;
            }
        }
        frame.set(imageRect.centerX() - frameW / 2, imageRect.centerY() - frameH / 2,
                imageRect.centerX() + frameW / 2, imageRect.centerY() + frameH / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Full-width bands dim the image above and below the frame, and left and right pieces only
        // as tall as the frame, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, overlayPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, overlayPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        float r = handleSize / 4;
        canvas.drawCircle(frame.left, frame.top, r, framePaint);
        canvas.drawCircle(frame.right, frame.top, r, framePaint);
        canvas.drawCircle(frame.right, frame.bottom, r, framePaint);
        canvas.drawCircle(frame.left, frame.bottom, r, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = findCorner(x, y);
                // Corners take priority: only a touch outside every corner zone but inside the
                // frame starts a move.
                if (touchMode == CORNER_NONE && frame.contains(x, y)) {
                    touchMode = CORNER_MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == CORNER_MOVE) {
                    // Each delta is clamped between the distance to the image's near edge and its
                    // far edge: with 10 px left of the frame, a drag of -30 moves it by -10.
                    frame.offset(Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX)),
                            Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY)));
                } else if (touchMode != CORNER_NONE) {
                    resizeFrame(x, y);
                }
                invalidate();
                break;
            default:
                touchMode = CORNER_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Corners are numbered 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
     */
    private int findCorner(float x, float y) {
        float[] xs = {frame.left, frame.right, frame.right, frame.left};
        float[] ys = {frame.top, frame.top, frame.bottom, frame.bottom};
        for (int i = 0; i < 4; i++) {
            // Each corner owns a square of ±handleSize; when the corners overlap on a small frame,
            // the lower index wins.
            if (Math.abs(x - xs[i]) <= handleSize && Math.abs(y - ys[i]) <= handleSize) {
                return i;
            }
        }
        return CORNER_NONE;
    }

    private void resizeFrame(float x, float y) {
        // Corners 0 and 3 are on the left and 0 and 1 on top; the opposite corner stays fixed as
        // the anchor.
        int dirX = (touchMode == 0 || touchMode == 3) ? -1 : 1;
        int dirY = touchMode < 2 ? -1 : 1;
        float anchorX = dirX < 0 ? frame.right : frame.left;
        float anchorY = dirY < 0 ? frame.bottom : frame.top;
        float maxW = dirX < 0 ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = dirY < 0 ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        // The size is the finger's distance from the anchor, at least handleSize and at most the
        // room to the image edge. Dragging corner 2 from anchor (300, 200) to (900, 500) in
        // imageRect (0, 150, 1000, 650) gives w 600 and h 300.
        float w = Math.min(Math.max((x - anchorX) * dirX, handleSize), maxW);
        float h = Math.min(Math.max((y - anchorY) * dirY, handleSize), maxH);
        if (ratioX > 0 && ratioY > 0) {
            // With ratio 1:1 that h becomes 600, which is above maxH 450, so both sides shrink to
            // 450.
            h = w * ratioY / ratioX;
            if (h > maxH) {
                h = maxH;
                w = h * ratioX / ratioY;
            }
        }
        // min and max turn the anchor and the moved corner into a correctly ordered rectangle,
        // whichever side was dragged.
        frame.set(Math.min(anchorX, anchorX + dirX * w), Math.min(anchorY, anchorY + dirY * h),
                Math.max(anchorX, anchorX + dirX * w), Math.max(anchorY, anchorY + dirY * h));
    }
}
