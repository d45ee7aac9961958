/*
 * Keeps the toast style in static fields shared by every caller and builds styled toasts from it.
 * The setters change the style for every later makeToast call, and makeToast reads the fields
 * while building, so a toast already made keeps its old look. Colours, typeface and text size are
 * public fields and can be written without a setter.
 */
package sdk.game.platform.base.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast style: InitApplication sets it once at start and SdkHelper.showToast draws with it.
 */
public class TextConfig {
    public static Typeface dialogTypeface = Typeface.DEFAULT;
    public static int dialogTextSizeSp = 14;
    public static int backgroundColorNormal = Color.parseColor("#353A3E");
    public static int backgroundColorFee = Color.parseColor("#FD4C5B");
    public static int backgroundColorText = Color.WHITE;
    public static boolean darkModeEnabled = false;
    private static boolean bold = false;
    private static boolean tintIcon = true;
    private static boolean rtl = false;
    /**
     * A length in dp, turned into pixels in makeToast; with 8 at density 2.0 the corner radius is
     * 16 px.
     */
    private static int dialogCornerPower = 8;

    public static Typeface getTypeface() {
        return dialogTypeface;
    }

    public static boolean isBold() {
        return bold;
    }

    public static int getNormalColor() {
        return backgroundColorNormal;
    }

    public static int getFeeColor() {
        return backgroundColorFee;
    }

    public static int getTextColor() {
        return backgroundColorText;
    }

    public static int getDialogCornerPower() {
        return dialogCornerPower;
    }

    public static void setBold(boolean value) {
        bold = value;
    }

    public static void setTintIcon(boolean value) {
        tintIcon = value;
    }

    public static void setRtl(boolean value) {
        rtl = value;
    }

    public static void setSupportDarkTheme(boolean value) {
        darkModeEnabled = value;
    }

    /**
     * A toast whose text is drawn in textColor on a rounded backgroundColor, with the typeface,
     * size and weight set here; the icon shows only with withIcon, tinted in textColor with tint.
     */
    public static Toast makeToast(Context context, String text, Drawable icon, int backgroundColor, int textColor,
                                  int duration, boolean withIcon, boolean tint) {
        Toast toast = Toast.makeText(context, text, duration);
        // The density turns the dp values below into pixels for this screen.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dialogCornerPower * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, dialogTextSizeSp);
        view.setTypeface(dialogTypeface, bold ? Typeface.BOLD : Typeface.NORMAL);
        view.setBackground(background);
        view.setGravity(Gravity.CENTER);
        // 12 dp is cut to whole pixels: at density 1.5 the sides get 18 px and top and bottom 9
        // px.
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // The icon needs both withIcon and a non-null drawable; otherwise the toast shows text
        // only.
        if (withIcon && icon != null) {
            // Tinting needs both the per-call flag and the global tintIcon. mutate() keeps the
            // colour filter from reaching other drawables that share this icon's state.
            if (tint && tintIcon) {
                icon.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }
            view.setCompoundDrawablePadding(padding / 2);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        // The plain toast made above is kept only for its text and duration; this view replaces
        // its look.
        toast.setView(view);
        return toast;
    }
}
