/*
 * Small replacement for the simple colour picker library, which no registry serves, written from
 * its caller in SettingsActivity: a dialog of colour swatches.
 */
package com.andprogram.simplecolorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

public class ColorPicker {
    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, Color.rgb(255, 128, 0), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.rgb(128, 0, 255), Color.rgb(128, 64, 0)
    };

    private final Activity activity;
    private OnChooseColorListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    /** Opens the dialog; tapping a swatch reports it and closes, cancelling reports onCancel. */
    public void show() {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            final int position = i;
            View swatch = new View(activity);
            swatch.setBackgroundColor(COLORS[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChooseColor(position, COLORS[position]);
                    }
                    dialog.dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
        dialog.show();
    }

    public void setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
    }

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }
}
