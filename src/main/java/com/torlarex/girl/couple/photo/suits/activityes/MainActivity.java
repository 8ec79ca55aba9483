/*
 * Builds a couple picture from a suit image, two face photos and a background, then snapshots the
 * composition and opens EditingActivity. Each face goes through the gallery (requests 9072 and
 * 9073) and then CutPasteActivity (901 and 902). On return, only the static face1Bitmap or
 * face2Bitmap is redisplayed, so the cut result reaches this screen through setFace1Bitmap and
 * setFace2Bitmap. Erasing passes a face to ErasImageActivity through its static SetFaceBitmap and
 * reads its static eraseBitmap back under 202 or 203. Suit and background indexes come back from
 * BackgroundSelectActivity in "position". backgroundPosition is kept static for EditingActivity.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.adapters.MenuItemClickLister;
import com.torlarex.girl.couple.photo.suits.adapters.MenuListAdapter;
import com.torlarex.girl.couple.photo.suits.utils.Constant;
import com.torlarex.girl.couple.photo.suits.utils.Touch;

public class MainActivity extends AppCompatActivity implements MenuItemClickLister, View.OnClickListener {
    private static final boolean DEBUG=true;
    ImageView ivm_erae2,iv_suit,iv_face1,iv_face2;
    public Context mContext;
    /**
     * Static so other activities can set or read these bitmaps without an instance; they outlive
     * this activity.
     */
    public static Bitmap suitBitmap,face1Bitmap,face2Bitmap;
    RecyclerView recycler_main_menu;
    MenuListAdapter menuListAdapter;
    /**
     * Index into Constant.coupleSuitList of the suit shown when the screen opens.
     */
    public int frameNo=0;
    LottieAnimationView lottieAnimationView;
    RelativeLayout rl_capture, rel_suitview;
    LinearLayout ivm_suit,ivm_erae1,ivm_background,lin_eraseview;
    LinearLayout lin_erase1,lin_erase2;
    ImageView mainView;
    /**
     * Read by EditingActivity.Init for its background; stays 0 until the user picks one.
     */
    public static int backgroundPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext=this;
        Init();
        setTollbarData();
    }

    private void Init() {
        Constant.getCoupleSuitsList();
        lottieAnimationView=findViewById(R.id.lottieAnimationView);
        lottieAnimationView.setVisibility(View.GONE);

        rel_suitview=findViewById(R.id.rel_suitview);
        rl_capture = findViewById(R.id.rl_capture);
        ivm_suit=findViewById(R.id.ivm_suit);
        ivm_erae1=findViewById(R.id.ivm_erae1);
        ivm_erae2=findViewById(R.id.ivm_erae2);
        ivm_background=findViewById(R.id.ivm_background);
        iv_suit=findViewById(R.id.iv_suit);
        iv_face1=findViewById(R.id.iv_face1);
        iv_face2=findViewById(R.id.iv_face2);

        // Each face image gets its own Touch handler, so the two faces can be positioned
        // independently over the suit.
        iv_face1.setOnTouchListener(new Touch(getApplicationContext()));
        iv_face2.setOnTouchListener(new Touch(getApplicationContext()));

        lin_eraseview=findViewById(R.id.lin_eraseview);
        lin_erase1=findViewById(R.id.lin_erase1);
        lin_erase2=findViewById(R.id.lin_erase2);
        lin_eraseview.setVisibility(View.GONE);


        mainView=iv_face1;
        mainView.setRotationY(0);
        iv_suit.setImageResource(Constant.coupleSuitList.get(frameNo));// For Suit Design
        // On a fresh start face1Bitmap may still be null, in which case the image view shows
        // nothing.
        iv_face1.setImageBitmap(face1Bitmap);

        // getImageToBitmap casts the drawable, so the suit must be set from a bitmap resource
        // here, or the cast throws ClassCastException.
        suitBitmap=getImageToBitmap(iv_suit);

        // Separate request codes, 9072 and 9073, let onActivityResult tell which face slot the
        // picked photo belongs to.
        findViewById(R.id.iv_img_sel1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_eraseview.setVisibility(View.GONE);
                SelectImageFromGallery(9072);
            }
        });

        findViewById(R.id.iv_img_sel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_eraseview.setVisibility(View.GONE);
                SelectImageFromGallery(9073);
            }
        });

        ivm_suit.setOnClickListener(this);
        ivm_erae1.setOnClickListener(this);
        ivm_erae2.setOnClickListener(this);
        ivm_background.setOnClickListener(this);
        lin_erase1.setOnClickListener(this);
        lin_erase2.setOnClickListener(this);
    }

    /**
     * Before KitKat, ACTION_GET_CONTENT is used; from KitKat on, ACTION_OPEN_DOCUMENT with
     * CATEGORY_OPENABLE. Both are limited to image types and shown through a chooser.
     */
    public void SelectImageFromGallery(int requestCode){
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);

        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        }
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    public void onClick(View v) {
        // The suit button opens the picker with StickerType 0 and request 201. The background
        // button uses StickerType 3 and request 204. The first erase button only reveals the erase
        // panel, and the panel's two entries send face 1 or face 2 to the eraser.
        switch (v.getId()){
            case R.id.ivm_suit:
                lin_eraseview.setVisibility(View.GONE);
                Intent intent1 =new Intent(getApplicationContext(), BackgroundSelectActivity.class);
                Bundle bundle1=new Bundle();
                bundle1.putInt("StickerType",0);
                bundle1.putString("menuTital","Suit");
                intent1.putExtras(bundle1);
                startActivityForResult(intent1,201);
                break;
            case R.id.ivm_erae1:
                lin_eraseview.setVisibility(View.VISIBLE);
                break;
            case R.id.ivm_erae2:
                break;
            case R.id.ivm_background:
                lin_eraseview.setVisibility(View.GONE);
                Intent intent=new Intent(getApplicationContext(), BackgroundSelectActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("StickerType",3);
                bundle.putString("menuTital","Background");
                intent.putExtras(bundle);
                startActivityForResult(intent,204);
                break;

            case R.id.lin_erase1:
                ErasImageActivity.SetFaceBitmap(face1Bitmap);//FaceBitmap Add For Eraser
                startActivityForResult(new Intent(getApplicationContext(), ErasImageActivity.class),202);
                lin_eraseview.setVisibility(View.GONE);
                break;

            case R.id.lin_erase2:
                // Face 2 is sent to the eraser only once a second photo exists; otherwise a toast
                // asks the user to upload it.
                if(face2Bitmap!=null){
                    ErasImageActivity.SetFaceBitmap(face2Bitmap);//FaceBitmap Add For Eraser
                    startActivityForResult(new Intent(getApplicationContext(), ErasImageActivity.class),203);
                    lin_eraseview.setVisibility(View.GONE);
                }else {
                    Toast.makeText(getApplicationContext(),"Please upload photo2 after edit",Toast.LENGTH_SHORT).show();
                }


                break;
        }

    }

    @Override
    public void onMenuListClick(View v, int position) {
        // The tap only highlights the item; position 3 additionally logs, and no case changes the
        // composition.
        menuListAdapter.setSelected(position);
        switch (position){
            case 0:

                break;
            case 1:

                break;
            case 2:

                break;
            case 3:
                Log.e("TAG","StickerType:== "+position);

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if(requestCode==9072){//Choose Faces
                try {
                    // The picked image's URI is passed as a string in "uriPhoto", with ImgNo 1
                    // marking the first face. If data is null, getData throws and the try block
                    // only prints the trace.
                    startActivityForResult(new Intent(getApplicationContext(), CutPasteActivity.class).putExtra("uriPhoto", String.valueOf(data.getData())).putExtra("ImgNo", 1), 901);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(requestCode==9073){//Choose Faces
                try {
                    startActivityForResult(new Intent(getApplicationContext(), CutPasteActivity.class).putExtra("uriPhoto", String.valueOf(data.getData())).putExtra("ImgNo", 2), 902);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(requestCode==901){//Faces1 Add
                // Shows whatever face1Bitmap holds when the cut screen returns; nothing from data
                // is read here.
                iv_face1.setImageBitmap(face1Bitmap);

            }else if(requestCode==902){//Faces2 Add
                iv_face2.setImageBitmap(face2Bitmap);
            }else if(requestCode==201){//For Suit
                try {
                    // The suit index defaults to 0 if "position" is missing, and suitBitmap is
                    // refreshed to match the new image.
                    int position=data.getIntExtra("position",0);
                    iv_suit.setImageResource(Constant.getCoupleSuitsList().get(position));
                    suitBitmap=getImageToBitmap(iv_suit);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(requestCode==202){//For EraseImage
                try {
                    // A null eraseBitmap leaves the current face unchanged.
                    if(ErasImageActivity.eraseBitmap!=null){
                        face1Bitmap=ErasImageActivity.eraseBitmap;// For Image Change
                        iv_face1.setImageBitmap(face1Bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(requestCode==203){//For EraseImage
                try {
                    if(ErasImageActivity.eraseBitmap!=null){
                        face2Bitmap=ErasImageActivity.eraseBitmap;// For Image 2 Change
                        iv_face2.setImageBitmap(face2Bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(requestCode==204){//For Background
                try {
                    // Stored in the static field so EditingActivity applies the same background to
                    // its canvas.
                    backgroundPosition=data.getIntExtra("position",0);
                    rel_suitview.setBackgroundResource(Constant.getBackgroundList().get(backgroundPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setTollbarData(){
        ImageView iv_applay=findViewById(R.id.tv_applay);
        TextView textView=findViewById(R.id.tv_tital);
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText(getResources().getString(R.string.app_name));

        // Snapshots rl_capture through its drawing cache and saves it with saveToInternalStorage
        // on the UI thread, then opens EditingActivity. The loading animation is shown and hidden
        // within this same call.
        iv_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lin_eraseview.setVisibility(View.GONE);
                lottieAnimationView.setVisibility(View.VISIBLE);
                rl_capture.setDrawingCacheEnabled(true);
                Bitmap bitmap = rl_capture.getDrawingCache();
                new Constant().saveToInternalStorage(getApplicationContext(),bitmap);
                lottieAnimationView.setVisibility(View.GONE);
                startActivity(new Intent(getApplicationContext(),EditingActivity.class));
            }
        });
    }

    /**
     * Stores the bitmap statically so the next 901 result can display it in the first face slot.
     */
    public static void setFace1Bitmap(Bitmap bmpmainImgResult) {
        face1Bitmap= bmpmainImgResult;
    }
    /**
     * Counterpart for the second face slot, read on the 902 result and checked by the second erase
     * entry.
     */
    public static void setFace2Bitmap(Bitmap bmpmainImgResult) {
        face2Bitmap= bmpmainImgResult;
    }
    /**
     * Requires the view's drawable to be a BitmapDrawable; a null drawable makes getBitmap throw
     * NullPointerException.
     */
    private Bitmap getImageToBitmap(ImageView ivImageView) {
        BitmapDrawable bitmapDrawable=(BitmapDrawable) ivImageView.getDrawable();
        return bitmapDrawable.getBitmap();
    }
    /**
     * Builds a horizontal menu from Constant.getMainBottomMenuList(), with taps routed to
     * onMenuListClick.
     */
    public void setUpBottomMenu(){
        recycler_main_menu=findViewById(R.id.recycler_main_menu);
        recycler_main_menu.setHasFixedSize(true);
        recycler_main_menu.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        recycler_main_menu.setLayoutManager(linearLayoutManager);
        menuListAdapter=new MenuListAdapter(getApplicationContext());
        menuListAdapter.setClickListener(this);
        recycler_main_menu.setAdapter(menuListAdapter);
        menuListAdapter.addData(Constant.getMainBottomMenuList());
        menuListAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the rl_capture cache in the background, then waits 1000 ms in onPostExecute before
     * hiding the animation and opening EditingActivity.
     */
    private class SaveImgOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... lParams) {
            Bitmap bitmap = rl_capture.getDrawingCache();
            new Constant().saveToInternalStorage(getApplicationContext(),bitmap);
            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieAnimationView.setVisibility(View.GONE);
                    startActivity(new Intent(getApplicationContext(),EditingActivity.class));
                }
            }, 1000);

        }

        @Override
        protected void onPreExecute() {}

    }


}
