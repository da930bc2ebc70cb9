/*
 * Lets the user pick one of five colors from DataModel.getAvailableColors, shown as tinted
 * swatches with a frame marking the stored selection. refreshOrientationUI inflates the layout for
 * the current orientation and wires each swatch. A tap moves the frame, saves the color through
 * DataModel and dismisses the dialog. When the context is MainActivity, it also calls that
 * activity's refreshOrientationUI.
 */
package com.cyveria.hud;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

public class SelectColorDialog extends Dialog implements View.OnClickListener {
    Context mContext;

    /**
     * View ids of the five swatch containers, matched by index to mColors; each container holds a
     * frameImageView and a colorImageView.
     */
    private int[] mColorIds = { R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5 };
    /**
     * Loaded in every constructor; refreshOrientationUI reads indices 0 to 4, so it must hold at
     * least five colors.
     */
    private int[] mColors;
    /**
     * Rebuilt on each refreshOrientationUI call so the entries point into the current layout.
     */
    private ImageView[] mColorImageViews;
    private ImageView[] mFrameImageViews;

    public SelectColorDialog() {
        super(null);
        mColors = DataModel.getAvailableColors();
    }

    public SelectColorDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        mColors = DataModel.getAvailableColors();
    }

    public SelectColorDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mColors = DataModel.getAvailableColors();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshOrientationUI();
    }

    void refreshOrientationUI() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_select_color_dialog);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_select_color_dialog_landscape);
                break;
            default :

        }

        mFrameImageViews = new ImageView[5];
        mColorImageViews = new ImageView[5];
        // Raw color ints are compared, so a frame shows only where a swatch equals the stored
        // color exactly; if none match, no frame is visible.
        int selectedColor = DataModel.getSelectedColor(mContext);

        for (int i=0; i<5; i++) {
            // Each lookup is scoped to the swatch container first, because every container has
            // child views with the same ids.
            mFrameImageViews[i] = findViewById(mColorIds[i]).findViewById(R.id.frameImageView);
            mFrameImageViews[i].setVisibility(View.GONE);
            if (mColors[i] == selectedColor) {
                mFrameImageViews[i].setVisibility(View.VISIBLE);
            }

            mColorImageViews[i] = findViewById(mColorIds[i]).findViewById(R.id.colorImageView);
            // MULTIPLY tints the swatch image with the color; for example, a white pixel (1 ×
            // color) takes the color exactly.
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(mColors[i], PorterDuff.Mode.MULTIPLY);
            mColorImageViews[i].setColorFilter(colorFilter);

            // Copy of the loop index for the anonymous listener, which needs an effectively final
            // variable.
            final int index = i;
            mColorImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int color = mColors[index];
                    // Every frame is hidden first so exactly one stays visible.
                    for (ImageView imageView : mFrameImageViews) {
                        imageView.setVisibility(View.GONE);
                    }
                    mFrameImageViews[index].setVisibility(View.VISIBLE);
                    DataModel.setSelectedColor(mContext, color);
                    SelectColorDialog.this.dismiss();
                    // After saving and dismissing, MainActivity's refreshOrientationUI is called;
                    // other contexts get no refresh.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).refreshOrientationUI();
                    }
                }
            });
        }
    }

    /**
     * Any click routed here dismisses the dialog; swatch taps use their own listeners instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                this.dismiss();
                break;
        }
        this.dismiss();
    }
}
