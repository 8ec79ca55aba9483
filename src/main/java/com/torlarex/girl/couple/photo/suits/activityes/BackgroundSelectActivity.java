/*
 * Fills a three-column grid with drawable images from the list that the "StickerType" extra
 * selects, and hands the index of the tapped cell back to the caller. onCreate reads both extras
 * and hides the apply button, because a tap alone chooses and closes. It then attaches an inline
 * adapter whose cells are ImageViews built in code over the list from getList. The reply carries
 * only the index, so the caller must look it up in the same Constant list to get the drawable.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.utils.Constant;

import java.util.ArrayList;

/**
 * Picker for suits, backgrounds and stickers. "StickerType" names the list shown, "menuTital" the
 * title. A tap returns RESULT_OK with the tapped index under "position"; back returns nothing.
 */
public class BackgroundSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_select);
        // The list is final because the anonymous adapter reads it on every bind and count. It is
        // fetched once, so the grid never changes while the screen is open. A missing extra reads
        // as 0, which getList maps to the suits.
        final ArrayList<Integer> list = getList(getIntent().getIntExtra("StickerType", 0));

        TextView tv_tital = findViewById(R.id.tv_tital);
        tv_tital.setText(getIntent().getStringExtra("menuTital"));
        findViewById(R.id.tv_applay).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recycler_list = findViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // Each row is a fixed 240 pixels high and fills its column's width, so with 3
                // columns each cell is a third of the list's width.
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                imageView.setPadding(16, 16, 16, 16);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageResource(list.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not captured at bind time, so
                        // it stays right for a holder that has been rebound. It indexes list
                        // directly: tapping the second cell of the first row returns 1.
                        setResult(RESULT_OK, new Intent().putExtra("position", holder.getAdapterPosition()));
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
    }

    /**
     * The codes MainActivity and EditingActivity send: 0 suits, 3 backgrounds, the rest stickers.
     */
    private static ArrayList<Integer> getList(int stickerType) {
        // Every call builds a fresh list from Constant. Any code with no case of its own, 3
        // included, falls to default and gets the backgrounds.
        switch (stickerType) {
            case 0:
                return Constant.getCoupleSuitsList();
            case 1:
                return Constant.getBeardsList();
            case 2:
                return Constant.getmHairsList();
            case 113:
                return Constant.getMochsList();
            case 4:
                return Constant.getGlassList();
            case 5:
                return Constant.getLipsList();
            case 6:
                return Constant.getCrownList();
            case 7:
                return Constant.getwHairsList();
            default:
                return Constant.getBackgroundList();
        }
    }
}
