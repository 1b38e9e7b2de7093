/*
 * Serves as a base activity that gathers helpers for its subclasses: private preferences opened in
 * onCreate, action bar tweaks, random picks and line reading from assets, text size spans, share
 * and store links, and exit and permission-settings dialogs that both offer the privacy policy.
 * Runtime permissions follow one path. askForPermission either calls onPermissionGranted at once
 * or asks the system, and onRequestPermissionsResult then routes the answer to
 * onPermissionGranted, or to openSettingDialog followed by onPermissionDenied. Subclasses react by
 * overriding those two empty hooks, which receive the caller's request code unchanged so separate
 * requests can be told apart.
 */
package com.alnenor.magiccandlelight.candleblow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    /**
     * Private preferences file named after the package with dots turned into underscores, for
     * example com_alnenor_magiccandlelight_candleblow. It is null until onCreate runs, so
     * subclasses must call super.onCreate before reading it.
     */
    protected SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences(getPackageName().replace(".", "_"), Context.MODE_PRIVATE);
    }

    /**
     * This method and setActionBarTitle do nothing when the activity has no support action bar.
     */
    protected void hideActionBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    protected void setActionBarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Falls back to the app name when there is no support action bar.
     */
    protected String getActionBarTitle() {
        return getSupportActionBar() != null ? getSupportActionBar().getTitle().toString() : getString(R.string.app_name);
    }

    /**
     * Returns a value from 0 to size - 1; size must be positive, because Random.nextInt throws
     * otherwise.
     */
    protected int getRandomValue(int size) {
        return new Random().nextInt(size);
    }

    /**
     * Lists the asset directory, picks one entry at random and joins it to the directory name. For
     * example, directory sounds with entries a.mp3 and b.mp3 returns sounds/a.mp3 or sounds/b.mp3.
     */
    public String getRandomFileFromAssets(String directory) {
        String[] list = null;
        String selectedFile = null;
        try {
            list = getAssets().list(directory);
            Random random = new Random();
            selectedFile = list[random.nextInt(list.length)];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return directory + "/" + selectedFile;
    }
    /**
     * Reads a text asset line by line, trimming each line but keeping blank ones. Any exception is
     * logged and the lines read up to that point are returned, so a missing file gives an empty
     * list.
     */
    protected ArrayList<String> readFile(String file) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(file)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                lines.add(line);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return lines;
    }
    /**
     * Yes finishes this activity, No only closes the dialog, and the neutral button opens the
     * privacy policy.
     */
    protected void showAppExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name))
                .setMessage("Do you want to exit?")
                .setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openPrivacyPolicy();
            }
        });
        builder.create().show();
    }

    /**
     * Plays the raw sound once at 30 percent volume. When it completes, the player is released and
     * the app's own process is killed, so calling this ends the app once the sound finishes.
     */
    protected void playAlertSound(int alertRes) {
        final MediaPlayer player = MediaPlayer.create(getBaseContext(), alertRes);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                player.release();
                int id = android.os.Process.myPid();
                android.os.Process.killProcess(id);
            }
        });
        player.setLooping(false);
        player.setVolume(0.3F,0.3F);
        player.start();
    }

    /**
     * Moves the view 20 px down and back within 500 ms; CycleInterpolator(3) turns the single move
     * into a sine wave of three cycles.
     */
    protected TranslateAnimation shakeEdit() {
        TranslateAnimation shake = new TranslateAnimation(0,0,0,20);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        return shake;
    }

    /**
     * Enlarges the first occurrence of stringPart to size pixels. For example, message Total 42
     * with part 42 gives start 6 and end 8.
     */
    protected SpannableString setFontSizeForPath(String message, String stringPart, int size) {
        SpannableString spannableString = new SpannableString(message);
        int start = spannableString.toString().indexOf(stringPart) ;
        int end = start + stringPart.length();
        spannableString.setSpan(new AbsoluteSizeSpan(size),start,end,0);
        return spannableString;
    }

    /**
     * Applies the same span over an explicit range; start and end must lie within message.
     */
    protected SpannableString setFontSizeForPath(String message, int start, int end, int size) {
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new AbsoluteSizeSpan(size),start,end,0);
        return spannableString;
    }

    /**
     * Hands the privacy policy page to whatever app can view the link.
     */
    protected void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://policy-host.example/privacy-policy/candle-light/"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected void showMessage(String message) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Offers the store link for this app's own package through a share chooser, with the app name
     * as the subject.
     */
    protected void shareAppUrl() {
        String APP_URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, APP_URL);
        startActivity(Intent.createChooser(shareIntent, "Share App!"));
    }

    /**
     * Opens this app's own store page in whatever app handles the link.
     */
    protected void promotionalAppView() {
        String APP_URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    protected void moreApps() {
        String APP_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL)));
    }

    protected void handleUriExposedException() {
        if (Build.VERSION.SDK_INT >= 24) {
            Method m = null;
            try {
                m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                m.invoke(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 23 and later, a missing permission goes to the system dialog, and the answer arrives
     * in onRequestPermissionsResult; both rationale branches make the same request. If the
     * permission is already granted, or the device runs API 22 or lower, onPermissionGranted runs
     * synchronously before this method returns.
     */
    protected void askForPermission(String permission, Integer requestCode) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //If permission is not granted
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                //Permission is not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //Permission is previously denied by user
                    ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                } else {
                    //First Time request for permission when app is running
                    ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
                }
            } else {
                //permission already granted
                onPermissionGranted(requestCode);
            }
        } else {
            //permission automatically granted on sdk<=22 upon install
            onPermissionGranted(requestCode);
        }
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /*
        Checks whether the first requested permission was granted; if not, openSettingDialog()
        is shown and onPermissionDenied() is called.
         */
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is checked, and it is rechecked through checkSelfPermission
        // instead of reading grantResults; a cancelled request, with empty arrays, counts as denied.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
            //permission granted
        } else {
            //permission denied
            openSettingDialog();
            onPermissionDenied(requestCode);
        }
    }

    /**
     * Shown after a denial: Settings opens this app's details page, where the permission can be
     * switched on, No closes the dialog, and the neutral button opens the privacy policy.
     */
    protected void openSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Denied")
                .setMessage("Do you want to allow in application Setting?")
                .setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openAppSettings();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openPrivacyPolicy();
            }
        });
        builder.create().show();
    }

    /**
     * The package: URI selects this app's details screen. NEW_TASK is needed because the activity
     * is started from the application context rather than from this activity.
     */
    private void openAppSettings() {
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Returns the activity itself, which anonymous listeners can use where this would refer to the
     * listener.
     */
    protected AppCompatActivity getActivityContext() {
        return this;
    }

    /**
     * Empty hook for subclasses, called by askForPermission and onRequestPermissionsResult with
     * the caller's request code.
     */
    public void onPermissionGranted(int requestCode) {
    }

    /**
     * Empty hook for subclasses, called only from onRequestPermissionsResult after
     * openSettingDialog has been shown for a denial.
     */
    public void onPermissionDenied(int requestCode) {
    }
}
