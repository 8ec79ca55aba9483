/*
 * Shows the image loaded from Constant.tempImagePath, lets the user layer sticker images over it,
 * then flattens the canvas to a file and opens ShareActivity with the saved path. Init takes the
 * background index from MainActivity's static backgroundPosition, so that value must be in range
 * of Constant.getBackgroundList() before this screen starts. A bottom-menu tap stores a category
 * code in stickerType and opens BackgroundSelectActivity with request 120. onActivityResult then
 * uses that code and the returned position to pick a drawable and add a StickerView. The sticker
 * callbacks share mCurrentView and mViews, so only one sticker is in edit mode at a time.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.adapters.MenuItemClickLister;
import com.torlarex.girl.couple.photo.suits.adapters.MenuListAdapter;
import com.torlarex.girl.couple.photo.suits.utils.Constant;
import com.torlarex.girl.couple.photo.suits.utils.Touch;
import com.torlarex.girl.couple.photo.suits.view.StickerView;

import java.util.ArrayList;

public class EditingActivity extends AppCompatActivity implements MenuItemClickLister {
    RecyclerView recycler_bottom_menu;
    MenuListAdapter menuListAdapter;
    ImageView tv_applay;
    RelativeLayout mContentRootView;
    ImageView iv_police_img,iv_background;
    LottieAnimationView lottieAnimationView;
    Context context;
    /**
     * stickerType is written in onMenuListClick and read back in onActivityResult, so it carries
     * the chosen category across the picker round trip; each new menu tap overwrites it.
     */
    public int stickerPosition = 0,stickerType = 0;
    /**
     * The sticker currently in edit mode; null until the first sticker is added.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in stacking order, with the last element treated as the top by onTop.
     */
    private ArrayList<View> mViews;
    Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        context=this;
        mViews = new ArrayList<View>();
        // The toolbar is wired before Init, which is fine because the apply listener reads
        // lottieAnimationView and mContentRootView only when tapped, after Init has filled them.
        setTollbarData();
        Init();
    }

    private void Init() {
        lottieAnimationView=findViewById(R.id.lottieAnimationView);
        mContentRootView = findViewById(R.id.mContentRootView);
        iv_police_img = findViewById(R.id.iv_police_img);
        iv_background = findViewById(R.id.iv_background);

        // Frees any earlier bitmap if Init runs again; on the first run bitmap is null and this is
        // skipped.
        if(bitmap!=null){
            if(!bitmap.isRecycled()){
                bitmap.recycle();
                bitmap=null;
            }
        }
        bitmap=new Constant().loadImageFromStorage(Constant.tempImagePath);

        iv_police_img.setImageBitmap(bitmap);
        // Gestures on the base image are handled by Touch, independently of the stickers.
        iv_police_img.setOnTouchListener(new Touch(getApplicationContext()));
        setUpBottomMenu();

        // Touching any empty part of the canvas takes the active sticker out of edit mode;
        // returning true consumes the event.
        mContentRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                }catch (Exception ex){}
                return true;
        }
        });

        iv_police_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mCurrentView != null) {
                        mCurrentView.setInEdit(false);
                    }
                }catch (Exception ex){}
            }
        });


        // Reuses the background index chosen on the main screen, so both screens show the same
        // backdrop.
        mContentRootView.setBackgroundResource(Constant.getBackgroundList().get(MainActivity.backgroundPosition));

    }

    public void setTollbarData(){
        tv_applay=findViewById(R.id.tv_applay);
        TextView textView=findViewById(R.id.tv_tital);
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText("Editing");
        tv_applay.setImageResource(R.drawable.ic_tick);
        // Edit mode is cleared before capture so the sticker's edit decorations are not baked into
        // the saved image.
        tv_applay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                lottieAnimationView.setVisibility(View.VISIBLE);

                // The drawing cache snapshot includes every sticker added to mContentRootView; the
                // whole save runs on the UI thread within this one call.
                mContentRootView.setDrawingCacheEnabled(true);
                Bitmap bitmap = mContentRootView.getDrawingCache();
                String prth = new Constant().saveToInternalStorageFinal(getApplicationContext(), bitmap);

                // The cache is disabled only after saveToInternalStorageFinal has used the bitmap,
                // since disabling it releases the cached image.
                mContentRootView.setDrawingCacheEnabled(false);
                lottieAnimationView.setVisibility(View.GONE);

                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                // ShareActivity receives the saved file path under the key "prth".
                intent.putExtra("prth", prth);
                startActivity(intent);
                finish();
                // Disabling the button keeps a second tap from saving and launching again.
                tv_applay.setEnabled(false);


            }
        });
    }

    public void setUpBottomMenu(){
        recycler_bottom_menu=findViewById(R.id.recycler_bottom_menu);
        recycler_bottom_menu.setHasFixedSize(true);
        recycler_bottom_menu.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        recycler_bottom_menu.setLayoutManager(linearLayoutManager);
        menuListAdapter=new MenuListAdapter(getApplicationContext());
        menuListAdapter.setClickListener(this);
        recycler_bottom_menu.setAdapter(menuListAdapter);
        menuListAdapter.addData(Constant.getEditBottomMenuList());
        menuListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onMenuListClick(View v, int position) {
        Intent intent=new Intent(getApplicationContext(), BackgroundSelectActivity.class);
        Bundle bundle=new Bundle();
        switch (position){
            case 0:
                stickerType=1;
                bundle.putInt("StickerType",stickerType);
                bundle.putString("menuTital",Constant.EditBottomMenuList.get(position).getMenuName());
                break;

            case 1:
                stickerType=2;
                bundle.putInt("StickerType",stickerType);
                bundle.putString("menuTital",Constant.EditBottomMenuList.get(position).getMenuName());
                break;

            case 2:
                stickerType=113;
                bundle.putInt("StickerType",stickerType);
                bundle.putString("menuTital",Constant.EditBottomMenuList.get(position).getMenuName());
                break;

            case 3:
                stickerType=4;
                bundle.putInt("StickerType",stickerType);
                bundle.putString("menuTital",Constant.EditBottomMenuList.get(position).getMenuName());
                break;

            case 4:
                stickerType=5;
                bundle.putInt("StickerType",stickerType);
                bundle.putString("menuTital",Constant.EditBottomMenuList.get(position).getMenuName());
                break;

            case 5:
                stickerType=6;
                bundle.putInt("StickerType",stickerType);
                bundle.putString("menuTital",Constant.EditBottomMenuList.get(position).getMenuName());
                break;
            case 6:
                stickerType=7;
                bundle.putInt("StickerType",stickerType);
                bundle.putString("menuTital",Constant.EditBottomMenuList.get(position).getMenuName());
                break;
        }
        intent.putExtras(bundle);
        // 120 is the request code that onActivityResult checks before adding a sticker.
        startActivityForResult(intent,120);
    }

    /**
     * Creates a sticker that fills the canvas, centred, appends it to mViews as the top item and
     * makes it the active one.
     */
    private void addStickerView(int resId) {

        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(resId);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing the sticker from both the list and the layout keeps the two in step.
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The previous active sticker is switched off before the tapped one is switched
                // on.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews. For example, [A, B, C] with onTop(A)
                // gives [B, C, A], while onTop(C) returns early. Only the list is reordered here.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentRootView.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears the old sticker's edit state first, so at most one sticker shows edit handles.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sticker is added only for an OK result on request 120 with non-null data. The position
        // defaults to 0 if the extra is missing. For example, stickerType 113 with position 5 adds
        // getMochsList().get(5). A code not listed adds nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 120) {

                if (data != null) {
                    stickerPosition = data.getIntExtra("position", 0);
                    if(stickerType==1){
                        addStickerView(Constant.getBeardsList().get(stickerPosition));//StickerType=1
                    }else if(stickerType==2){
                        addStickerView(Constant.getmHairsList().get(stickerPosition));//StickerType=2
                    }else if(stickerType==113){
                        addStickerView(Constant.getMochsList().get(stickerPosition));//StickerType=113
                    }else if(stickerType==4){
                        addStickerView(Constant.getGlassList().get(stickerPosition));//StickerType=4
                    }else if(stickerType==5){
                        addStickerView(Constant.getLipsList().get(stickerPosition));//StickerType=5
                    }else if(stickerType==6){
                        addStickerView(Constant.getCrownList().get(stickerPosition));//StickerType=6
                    }else if(stickerType==7){
                        addStickerView(Constant.getwHairsList().get(stickerPosition));//StickerType=7
                    }

                }
            }
        }
    }
    /**
     * Performs the same capture and save as the apply button, but in doInBackground, and starts
     * ShareActivity from onPostExecute.
     */
    private class SaveImgOperation extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after the
         * background step returns.
         */
        String prth="";
        @Override
        protected String doInBackground(String... lParams) {
            mContentRootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mContentRootView.getDrawingCache();
            prth=new Constant().saveToInternalStorageFinal(getApplicationContext(),bitmap);
            mContentRootView.setDrawingCacheEnabled(false);

            return "Executed";
        }
        @Override
        protected void onPostExecute(String result) {
            lottieAnimationView.setVisibility(View.GONE);
            Intent intent=new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("prth",prth);
            startActivity(intent);
            finish();

        }

        @Override
        protected void onPreExecute() {
            try {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }catch (Exception ex){}

        }

    }

}
