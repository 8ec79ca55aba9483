/*
 * Shows the picture at the path in the "prth" extra and offers it to other apps through a system
 * chooser. The File is built once in onCreate and reused by the share click. The click turns it
 * into a content URI under the authority packageName + ".provider" and grants the receiving app
 * read access.
 */
package com.torlarex.girl.couple.photo.suits.activityes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.utils.Constant;

import java.io.File;

/**
 * Shows the picture saved at the path given under "prth" and shares it as a PNG, through the
 * app's FileProvider.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // new File throws NullPointerException on a null path, so callers must always pass "prth".
        // A missing or undecodable file only leaves the image empty, because decodeFile returns
        // null.
        final File file = new File(getIntent().getStringExtra("prth"));
        ImageView iv_share_img = findViewById(R.id.iv_share_img);
        iv_share_img.setImageBitmap(new Constant().loadImageFromStorage(file.getPath()));

        TextView tv_tital = findViewById(R.id.tv_tital);
        tv_tital.setText("Share");
        findViewById(R.id.tv_applay).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile throws IllegalArgumentException unless the file lies under a path
                // the provider declares. The read-permission flag lets the chosen app open the URI
                // without holding storage permission itself.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }
}
