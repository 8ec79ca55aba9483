/*
 * Lets the user trace an outline over a photo and cut that region out, handing the cut bitmap to
 * MainActivity as a face image. onCreate reads a photo Uri and a slot number ImgNo from the
 * intent, init binds the views, and initImg loads the photo into iv_temp, from
 * OptionActivity.pathPhoto when ImgNo is 4 and through Glide otherwise. After a 200 ms delay the
 * drawing cache of iv_temp becomes the static snapshotBitmap, and initCropingView builds a
 * CropingView over it; until then the apply, cut and reset buttons only show a toast or do
 * nothing. The result reaches MainActivity through its static setters, and depending on ImgNo the
 * activity either returns RESULT_OK or starts MainActivity.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.view.CropingView;
import com.torlarex.girl.couple.photo.suits.view.SomeView2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class CutPasteActivity extends AppCompatActivity  {

    /**
     * Written only by setCropImg, together with crop.
     */
    float heightratio = 0.0f;
    float widthratio = 0.0f;

    /**
     * Stays null until initCropingView runs, which is why every button handler checks it first.
     */
    private CropingView cropingView;
    /**
     * Output of setCropImg: the masked snapshot trimmed to its non-transparent bounds.
     */
    Bitmap resultingImage = null;
     SomeView2 ivImg;
    private RelativeLayout layout_crop;
    /**
     * Static, so the snapshot outlives this activity and is shared with setCropImg and with any
     * other class that reads it.
     */
    public static Bitmap snapshotBitmap;
     Bitmap m_bitmap1 ;
     /**
      * Holds the unmasked snapshot after initCropingView, and the cut result after apply or cut
      * succeeds.
      */
     Bitmap image_bitmap ;

    private LinearLayout cut, reset;
    File photoFile;
    /**
     * Both request codes are matched in onActivityResult, alongside the literal code 2.
     */
    protected static final int REQUEST_CAMERA = 111;
    protected static final int SELECT_FILE = 222;
    private Crop crop1;

    RelativeLayout lout_croview;
    public Uri uriPhoto;
    /**
     * Decides the outcome of apply: 1 and 2 fill face slot 1 or 2 and return RESULT_OK, 4 loads
     * from OptionActivity.pathPhoto, and any other value fills slot 1 and starts MainActivity. It
     * defaults to 1 when the extra is absent.
     */
    public int ImgNo;
    ImageView iv_temp;
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_croupview);

        String uriPhotoString = getIntent().getStringExtra("uriPhoto");
        Log.e("TAG", "onCreate: "+uriPhotoString );
         uriPhoto = Uri.parse(uriPhotoString);
         ImgNo = getIntent().getIntExtra("ImgNo",1);
       init();

    }


    /**
     * Binds the views that initImg and the toolbar handlers use, so it must finish its lookups
     * before initImg runs.
     */
    public void init() {
        iv_temp = findViewById(R.id.iv_temp);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        lout_croview = findViewById(R.id.lout_croview);

        ivImg = findViewById(R.id.ivImg);
        crop1 = ivImg.getCrop();

        layout_crop = findViewById(R.id.crop);
        cut = findViewById(R.id.cut);
        reset = findViewById(R.id.reset);
        // initImg attaches listeners to cut and reset, so those views have to be found before this
        // call.
        initImg();
        setToollbarData();


    }

    /**
     * Wires the toolbar: back finishes with no result set, and the tick icon runs the crop and
     * routes the bitmap by ImgNo.
     */
    public void setToollbarData() {

        ImageView iv_back, tv_applay;
        TextView tv_tital;

        iv_back = findViewById(R.id.iv_back);

         tv_applay = findViewById(R.id.tv_applay);
            tv_tital = findViewById(R.id.tv_tital);


            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            tv_applay.setImageResource(R.drawable.ic_tick);

            tv_tital.setText("Crop Image");

        tv_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cropBitmap is only attempted once the photo is shown and the user has traced a
                // path. Otherwise only a toast shows.
                if (cropingView == null || cropingView.getP().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select area to crop", Toast.LENGTH_LONG).show();
                } else {
                    cropingView.setFeater(false);
                    image_bitmap = cropingView.cropBitmap();
                    // A null crop leaves the activity open with no message.
                    if (image_bitmap != null) {
                        // For example, with ImgNo 2 the bitmap goes to face slot 2 and the caller
                        // gets RESULT_OK; with ImgNo 4 it falls to the last branch, which fills
                        // slot 1 and opens MainActivity.
                        if (ImgNo == 1) {
                            MainActivity.setFace1Bitmap(image_bitmap);
                            setResult(Activity.RESULT_OK);
                            CutPasteActivity.this.finish();
                        } else if (ImgNo == 2) {
                            MainActivity.setFace2Bitmap(image_bitmap);
                            setResult(Activity.RESULT_OK);
                            CutPasteActivity.this.finish();
                        }else {
                            MainActivity.setFace1Bitmap(image_bitmap);
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            CutPasteActivity.this.finish();
                        }
                    }
                }
            }
        });
    }


    /**
     * Shows a progress dialog, then loads the photo into iv_temp; the snapshot, the CropingView
     * and the dismissal of the dialog all happen later in a delayed callback. If the file is
     * missing or the load fails, that callback never runs and cropingView stays null.
     */
    public void initImg() {

        // mDrawingView is read only by setCropImg, which shows its result here.
        mDrawingView = findViewById(R.id.drawing);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        // Slot 4 reads a local file path decoded at full size instead of uriPhoto.
        if(ImgNo==4) {
            File imgFile = new File(OptionActivity.pathPhoto);
            if (imgFile.exists()) {
                   iv_temp.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                // The 200 ms delay lets iv_temp lay out and draw the decoded bitmap before its
                // drawing cache is read. snapshotBitmap is therefore a snapshot at view size, not
                // at the file's resolution.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_temp.setDrawingCacheEnabled(true);
                        // snapshotBitmap is static, so the last snapshot taken is visible to any
                        // code that reads CutPasteActivity.snapshotBitmap.
                        snapshotBitmap = iv_temp.getDrawingCache();
                        initCropingView();
                        if (dialog.isShowing())
                            dialog.dismiss();

                         Log.e("TAG", "initImg: "+snapshotBitmap.getWidth()+" >> "+snapshotBitmap.getHeight() );
                        Log.e("TAG", "initImg:++++++ "+iv_temp.getWidth()+" >> "+iv_temp.getHeight() );
                    }
                }, 200);
            }

        }else {
            // Any other slot loads uriPhoto asynchronously through Glide.
            Glide.with(getApplicationContext())
                    .load(uriPhoto)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e("TAG", "Error loading image", e);
                            // Returning false lets Glide carry on with its default failure
                            // handling; no snapshot is scheduled.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The same 200 ms delay as the file branch, which gives iv_temp time
                            // to draw the drawable Glide has just set.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    iv_temp.setDrawingCacheEnabled(true);
                                    snapshotBitmap = iv_temp.getDrawingCache();
                                    initCropingView();
                                    if (dialog.isShowing())
                                        dialog.dismiss();

                                    Log.e("TAG", "initImg: "+snapshotBitmap.getWidth()+" >> "+snapshotBitmap.getHeight() );
                                    Log.e("TAG", "initImg:++++++ "+iv_temp.getWidth()+" >> "+iv_temp.getHeight() );
                                }
                            }, 200);
                            // Returning false lets Glide put the drawable into iv_temp; the
                            // delayed snapshot depends on that.
                            return false;
                        }
                    })
                    .into(iv_temp);
        }

        // Unlike apply, cut ignores ImgNo: it always fills face slot 1 and starts MainActivity.
        cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cropingView == null || cropingView.getP().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select area to crop", Toast.LENGTH_LONG).show();
                } else {
                    cropingView.setFeater(false);
                    image_bitmap = cropingView.cropBitmap();
                    if (image_bitmap != null) {
                        MainActivity.setFace1Bitmap(image_bitmap);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        CutPasteActivity.this.finish();
                    }
                }
            }
        });


        // Does nothing until the CropingView exists.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cropingView != null)
                    cropingView.resetBitmap();
            }
        });
    }

    /**
     * Builds the CropingView over snapshotBitmap and adds it to layout_crop, so it must run after
     * the snapshot is taken.
     */
    public void initCropingView() {

        // Any exception while building or attaching the view is swallowed.
        try {
            cropingView = new CropingView(this);
            cropingView.setBitmap(snapshotBitmap);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout_crop.addView(cropingView, layout);

        } catch (Exception e) {

        }

        // ivImg gets the same snapshot but is hidden, so the traced path comes from the visible
        // CropingView.
        ivImg.clear();
        ivImg.setBitmap(snapshotBitmap, this);
        ivImg.setVisibility(View.GONE);
        // Until a crop succeeds, image_bitmap holds the whole uncut snapshot.
        image_bitmap = snapshotBitmap;

       // Retry with a fresh view if the bitmap was not taken
       if(cropingView.getBitmap()==null) {
            cropingView = new CropingView(this);
            cropingView.setBitmap(snapshotBitmap);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout_crop.addView(cropingView, layout);
        }

    }

    /**
     * Adds the permission to permissionsList when it is not granted. It returns false only when
     * the permission is missing and no rationale should be shown, and true when it is granted or a
     * rationale is due.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }


    /**
     * Scales image to fit inside maxWidth by maxHeight with its aspect ratio kept. For example, a
     * 1000x500 image (ratio 2.0) in a 1080x1920 box (ratio 0.5625) keeps width 1080 and gets
     * height 1080 / 2 = 540. A non-positive bound returns the input unchanged.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / height;
            float ratioMax = (float) maxWidth / maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // A box wider than the image keeps maxHeight and derives the width. Otherwise maxWidth
            // is kept and the height is derived.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) (maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) (maxWidth / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
        } else {
            return image;
        }

    }


    /**
     * Displays the last result of setCropImg.
     */
    private ImageView mDrawingView;
    /**
     * True keeps the inside of the traced outline, false keeps the outside.
     */
    boolean crop;

    /**
     * Cuts the snapshot along the outline in SomeView2.points at screen size. The path is painted
     * opaque as a mask, the snapshot is composited over it with SRC_IN or SRC_OUT, and the
     * transparent margins are trimmed. The result then goes to face slot 1, MainActivity is
     * started, and mDrawingView shows it; this activity is not finished.
     */
    public void setCropImg(boolean crop, float height, float width) {

        this.crop = crop;
        this.heightratio = height;
        this.widthratio = width;
        Log.e("size", "" + SomeView2.points.size());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        } catch (Exception e) {

        }

        int width1 = displaymetrics.widthPixels;
        int height1 = displaymetrics.heightPixels;


        Bitmap background = resize(snapshotBitmap, width1, height1);
        // The canvas is full screen size and the scaled background is drawn at the origin, so any
        // area it does not cover stays transparent and is trimmed later.
        resultingImage = Bitmap.createBitmap(width1, height1, background.getConfig());


        Canvas canvas = new Canvas(resultingImage);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The outline starts at the first of SomeView2.points and follows them in order.
        Path path = new Path();
        for (int i = 0; i < SomeView2.points.size(); i++) {
            if (i == 0)
                path.moveTo(SomeView2.points.get(i).x, SomeView2.points.get(i).y);
            else
                path.lineTo(SomeView2.points.get(i).x, SomeView2.points.get(i).y);
        }

        // With the default opaque paint, the filled outline becomes the alpha mask that the
        // xfermode below tests against.
        canvas.drawPath(path, paint);

        // SRC_IN keeps snapshot pixels only where the mask is opaque; SRC_OUT keeps them only
        // where it is transparent.
        if (crop) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(background, 0, 0, paint);
        // Trims the fully transparent border left by the mask. If nothing remained, there is no
        // face to store.
        resultingImage = CropBitmapTransparency(resultingImage);
        if (resultingImage == null)
            return;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resultingImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.toByteArray();

        MainActivity.setFace1Bitmap(resultingImage);
        startActivity(new Intent(this, MainActivity.class));
        mDrawingView.setImageBitmap(resultingImage);

    }

    /**
     * Returns the smallest sub-bitmap that contains every pixel with non-zero alpha, or null if
     * there is none. It calls getPixel on each pixel, so the cost grows with width times height.
     * For example, if only (3,5) and (7,9) are visible, the bounds are x 3 to 7 and y 5 to 9,
     * giving a 5x5 bitmap taken at (3,5).
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        // The minimums start past the last index and the maximums at -1, so any pixel found moves
        // both sets of bounds.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the ARGB int is the alpha channel.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // The bounds stay crossed only when no pixel was found.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }


    /**
     * For REQUEST_CAMERA, looks for temp.jpg in the external storage root, reads its EXIF
     * rotation, decodes it, scales it to width 500 and requests a media scan before calling
     * initImg again. For SELECT_FILE the returned Uri is read but not kept. For request code 2,
     * the activity finishes with RESULT_OK only when no data comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                photoFile = new File(Environment.getExternalStorageDirectory().toString());
                Log.e("path", photoFile.getAbsolutePath() + "");
                // If no temp.jpg is listed, photoFile stays the storage directory itself.
                for (File temp : photoFile.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        photoFile = temp;
                        break;
                    }
                }
                try {
                    int rotate = 0;
                    try {

                        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());

                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        // Normal, flipped and transposed orientations match no case, so rotate
                        // stays 0.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    m_bitmap1 = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    // The width is fixed at 500 and the height follows the ratio; for example
                    // 4000x3000 gives scale 0.125 and 500x375.
                    int targetWidth = 500;
                    double scale = targetWidth / (double) m_bitmap1.getWidth();
                    int targetHeight = (int) (m_bitmap1.getHeight() * scale);
                    m_bitmap1 = Bitmap.createScaledBitmap(m_bitmap1, targetWidth, targetHeight, true);
                    Matrix mat = new Matrix();
                    mat.postRotate(rotate);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)));
                    // initImg loads from uriPhoto or OptionActivity.pathPhoto again, shows a new
                    // dialog, and adds another CropingView to layout_crop when its snapshot is
                    // ready.
                    initImg();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_FILE) {
                data.getData();
            } else if (requestCode == 2) {
                if (data == null) {
                    setResult(Activity.RESULT_OK);
                    CutPasteActivity.this.finish();
                }
            }
        }
    }

    /**
     * The type of crop1, which init obtains from ivImg.
     */
    public interface Crop {
        void crop();
    }


    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
