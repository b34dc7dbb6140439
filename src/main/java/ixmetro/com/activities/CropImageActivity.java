/*
 * Crops an image file given by the launching intent. initData reads the path and an optional
 * target size. initUi decodes a downsampled bitmap, shows it in a CropImageView and wires the crop
 * and cancel buttons. Crop overwrites the same file with a JPEG and returns its pixel size in the
 * result intent.
 */
package ixmetro.com.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import ixmetro.com.R;
import ixmetro.com.views.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends BaseActivity {

    private String imageFile;
    private int aspectWidth;
    private int aspectHeight;
    private CropImageView cropImageView;
    /**
     * Decoding halves the image until both sides are below this size in pixels.
     */
    private final int MAX_IMAGE_SIZE = 1600;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);
        initData();
        try {
            initUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        imageFile = getIntent().getStringExtra("imagePath");
        // Both aspect extras default to 0, which means a free-ratio frame and no rescaling on
        // save.
        aspectWidth = getIntent().getIntExtra("aspectWidth", 0);
        aspectHeight = getIntent().getIntExtra("aspectHeight", 0);
    }

    @Override
    protected void initUi() {
        super.initUi();
        try {
            cropImageView = findViewById(R.id.cropImageView);
            cropImageView.setInitialFrameScale(cropImageView.getScaleX());
            if (aspectWidth > 0 && aspectHeight > 0) {
                cropImageView.setCustomRatio(aspectWidth, aspectHeight);
            }
            cropImageView.adjustImageBitmap(processSelectedImage(), new ExifInterface(imageFile));
            findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Bitmap bitmap = null;
                        // The output stream opens the source path, so the cropped JPEG replaces
                        // the original file.
                        FileOutputStream out = new FileOutputStream(imageFile);
                        if (aspectWidth > 0 && aspectHeight > 0) {
                            // Both values positive makes them the exact output size, not only a
                            // ratio; for example, 300 and 200 produce a 300×200 JPEG at quality
                            // 100.
                            bitmap = Bitmap.createScaledBitmap(cropImageView.getCroppedBitmap(), aspectWidth, aspectHeight, true);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } else {
                            bitmap = cropImageView.getCroppedBitmap();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                        out.close();
                        // The result is the launching intent, still holding "imagePath", with
                        // width and height added.
                        getIntent().putExtra("width", bitmap.getWidth());
                        getIntent().putExtra("height", bitmap.getHeight());
                        setResult(RESULT_OK, getIntent());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // finish runs even after an IOException; in that case setResult was never
                    // reached, so the caller gets the default canceled result.
                    finish();
                }
            });
            findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses two decodes: the first, with inJustDecodeBounds, reads only the size. The sample size
     * then doubles while either side divided by it is at least 1600. For a 4000×3000 image, 1 and
     * 2 fail (4000 and 2000) and 4 gives 1000×750, so the bitmap is decoded at that size.
     */
    private Bitmap processSelectedImage() throws Exception {
        Bitmap bitmapImage = null;
        File currentPhotoFile = new File(imageFile);
        if (currentPhotoFile != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(currentPhotoFile.getAbsolutePath(), options);
            int sampleSize = 1;
            while ((options.outWidth / sampleSize) >= MAX_IMAGE_SIZE || (options.outHeight / sampleSize) >= MAX_IMAGE_SIZE)
                sampleSize *= 2;
            BitmapFactory.Options newOption = new BitmapFactory.Options();
            newOption.inSampleSize = sampleSize;
            bitmapImage = BitmapFactory.decodeFile(currentPhotoFile.getAbsolutePath(), newOption);
        }
        return bitmapImage;
    }

}
