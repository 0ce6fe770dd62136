/*
 * Builds the reading settings dialog from a layout and fills every field from the ViewerSettings
 * it was given. On OK, it creates a new ViewerSettings from the fields and passes it to the
 * listener. Radio choices map back to enum constants by child position, and numeric fields that do
 * not parse fall back to the original values. Cancel only dismisses, and the original settings
 * object is only read.
 */
package org.readium.sdk.android.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velroto.betterreader.R;

import org.readium.sdk.android.launcher.model.ViewerSettings;

/**
 * 阅读设置：双页、滚动、字号、栏间距、背景色、文字色、亮度；确定后交给 OnViewerSettingsChange。
 */
public class ViewerSettingsDialog extends DialogFragment {

    public interface OnViewerSettingsChange {
        void onViewerSettingsChange(ViewerSettings viewerSettings);
    }

    private final OnViewerSettingsChange mListener;
    private final ViewerSettings mOriginalSettings;

    /**
     * Both are held for the fragment's lifetime: the settings fill the fields, and the listener
     * receives the result on OK.
     */
    public ViewerSettingsDialog(OnViewerSettingsChange listener, ViewerSettings originalSettings) {
        mListener = listener;
        mOriginalSettings = originalSettings;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, since the AlertDialog supplies the container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.reader_viewer_settings, null);
        // 两组单选按钮的顺序与枚举顺序一致
        final RadioGroup spread = (RadioGroup) view.findViewById(R.id.reader_spread);
        final RadioGroup scroll = (RadioGroup) view.findViewById(R.id.reader_scroll);
        final EditText fontSize = (EditText) view.findViewById(R.id.reader_font_size);
        final EditText columnGap = (EditText) view.findViewById(R.id.reader_column_gap);
        final EditText bckColor = (EditText) view.findViewById(R.id.reader_bck_color);
        final EditText foreColor = (EditText) view.findViewById(R.id.reader_fore_color);
        final EditText brightness = (EditText) view.findViewById(R.id.reader_brightness);

        ((RadioButton) spread.getChildAt(mOriginalSettings.getSyntheticSpreadMode().ordinal())).setChecked(true);
        ((RadioButton) scroll.getChildAt(mOriginalSettings.getScrollMode().ordinal())).setChecked(true);
        // Numbers are shown in decimal, while the colour fields below take the stored strings as
        // they are.
        fontSize.setText(String.valueOf(mOriginalSettings.getFontSize()));
        columnGap.setText(String.valueOf(mOriginalSettings.getColumnGap()));
        bckColor.setText(mOriginalSettings.getBckColor());
        foreColor.setText(mOriginalSettings.getForeColor());
        brightness.setText(String.valueOf(mOriginalSettings.getBrightness()));

        return new AlertDialog.Builder(getActivity())
                .setTitle("阅读设置")
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds a fresh object rather than editing the original, reading every
                        // field only at the moment OK is pressed.
                        mListener.onViewerSettingsChange(new ViewerSettings(
                                ViewerSettings.SyntheticSpreadMode.values()[checkedIndex(spread)],
                                ViewerSettings.ScrollMode.values()[checkedIndex(scroll)],
                                number(fontSize, mOriginalSettings.getFontSize()),
                                number(columnGap, mOriginalSettings.getColumnGap()),
                                bckColor.getText().toString(),
                                foreColor.getText().toString(),
                                number(brightness, mOriginalSettings.getBrightness())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static int checkedIndex(RadioGroup group) {
        // Converts the checked button id to its child index, which equals the enum ordinal given
        // the layout order.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }

    // 填的不是数字时保留原值
    private static int number(EditText editText, int original) {
        // Surrounding spaces are trimmed, so " 18 " gives 18, while "18px" or an empty field keeps
        // the original.
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return original;
        }
    }
}
