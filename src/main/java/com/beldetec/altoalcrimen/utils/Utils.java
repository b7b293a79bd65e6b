package com.beldetec.altoalcrimen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.beldetec.altoalcrimen.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    private static final int SHADOW_RADIUS = 6;

    /**
     * Whether the app's server answers at its root URL. Any HTTP answer counts.
     */
    public static boolean isInternetConnectionAlive() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("server.url", "https://backend.example/api")).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void startActivityAnimated(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * A copy of the bitmap, padded by the shadow radius, drawn over a blurred dark shadow of its
     * own shape.
     */
    public static Bitmap createShadowBitmap(Context context, Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + 2 * SHADOW_RADIUS,
                bitmap.getHeight() + 2 * SHADOW_RADIUS, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(new BlurMaskFilter(SHADOW_RADIUS, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        Bitmap shadow = bitmap.extractAlpha(shadowPaint, offset);
        Paint shadowColor = new Paint();
        shadowColor.setColor(Color.argb(128, 0, 0, 0));
        canvas.drawBitmap(shadow, SHADOW_RADIUS + offset[0], SHADOW_RADIUS + offset[1] + SHADOW_RADIUS / 2, shadowColor);
        canvas.drawBitmap(bitmap, SHADOW_RADIUS, SHADOW_RADIUS, null);
        return result;
    }

    /**
     * With required false an empty number passes. Otherwise it must be 6 to 15 digits, with an
     * optional leading "+" and spaces or dashes between them.
     */
    public static boolean validatePhoneNumber(String number, boolean required) {
        if (number == null || number.trim().isEmpty()) {
            return !required;
        }
        String digits = number.trim().replaceAll("[ -]", "");
        return digits.matches("\\+?[0-9]{6,15}");
    }

    /**
     * Slides the view down by offset pixels when show is true, and back when it is false.
     */
    public static void moveViewToScreenCenter(Activity activity, View view, int offset, boolean show) {
        TranslateAnimation animation = show ? new TranslateAnimation(0, 0, 0, offset)
                : new TranslateAnimation(0, 0, offset, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * As above, and also shows the view while it is moved out and hides it when it moves back.
     */
    public static void moveViewToScreenCenter(Activity activity, View view, int offset, boolean show, boolean toggleVisibility) {
        if (toggleVisibility) {
            view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        moveViewToScreenCenter(activity, view, offset, show);
    }

    public static ProgressDialog createProgressBar(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void showLocationSettings(final Activity activity, int messageId) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Scales the bitmap to fit within maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
