/*
 * Lets the user pick an image through ACTION_GET_CONTENT, decodes a QR code from its pixels with
 * ZXing and hands the text back to the caller. The picker opens at once in onCreate and again from
 * the button, so a failed or cancelled pick leaves the screen open for another try.
 */
package com.lorberex.mechlion.bindcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorberex.mechlion.R;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a device's QR code from a picture the phone hands over (camera or gallery). The text is
 * returned as extra "code" with resultCode 4; when no code is found the screen says so and stays.
 */
public class QRcodeActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_IMAGE = 1;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        tv_result = findViewById(R.id.tv_qr_result);
        findViewById(R.id.btn_qr_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and empty answers are ignored, leaving the screen open
        // and its message unchanged.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String code = decode(data);
        if (code == null) {
            tv_result.setText("未识别到二维码，请重新选择图片");
            return;
        }
        Intent result = new Intent();
        result.putExtra("code", code);
        // Result code 4, not RESULT_OK, marks a decoded code for the caller.
        setResult(4, result);
        finish();
    }

    /**
     * The QR code's text, or null when the picture can't be read or holds no QR code.
     */
    private String decode(Intent data) {
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // decodeStream gives null when the data is no image the platform can read; that case
            // is handled just below.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB pixels row by row with stride equal to the width; e.g. a 1080x1920 picture
            // gives 2,073,600 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            // TRY_HARDER makes ZXing favour accuracy over speed; the text is read as UTF-8.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
