/*
 * Provides an undimmed dialog window and a builder that inflates a layout with a title, a message
 * and three buttons. The builder creates the dialog in its constructor and exposes the views and
 * listeners as public fields. build() then attaches the click handlers and content and returns
 * that same dialog instance. The listener fields are read only when a button is clicked, and each
 * handler dismisses the dialog first.
 */
package a.a.a.a.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvador.game.slsdk.R;

public class LoginDialog extends Dialog {
    public LoginDialog(@NonNull Context context, int i) {
        super(context, i);
        // Zero decor padding lets the inflated content reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Flag 2 is FLAG_DIM_BEHIND; with dimAmount set to 0 the screen behind stays fully
        // visible. The attributes are written back with setAttributes so that the change applies.
        getWindow().addFlags(2);
        attributes.dimAmount = 0.0f;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class LoginDialogBuilder {
        public View.OnClickListener confirmListener;
        public View.OnClickListener cancelListener;
        public LoginDialog dialog;
        public final View contentView;
        public TextView titleView;
        public TextView messageText;
        public Button leftButton;
        public Button rightButton;
        public Button centerButton;

        public LoginDialogBuilder(Context context) {
            this.dialog = new LoginDialog(context, R.style.a);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.contentView = layoutInflater.inflate(R.layout.p, (ViewGroup) null, false);
            // The values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            this.dialog.addContentView(this.contentView, new ViewGroup.LayoutParams(-1, -2));
            this.titleView = this.contentView.findViewById(R.id.A1);
            this.messageText = this.contentView.findViewById(R.id.H1);
            this.leftButton = this.contentView.findViewById(R.id.B1);
            this.rightButton = this.contentView.findViewById(R.id.C1);
            this.centerButton = this.contentView.findViewById(R.id.D1);
        }

        public LoginDialog build() {
            // The left button dismisses and runs confirmListener, and the center button dismisses
            // and runs cancelListener. Both listeners must be set before the click, because they
            // are called without a null check.
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginDialogBuilder.this.onCenterClick(view);
                }
            });
            this.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginDialogBuilder.this.onLeftClick(view);
                }
            });
            this.centerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginDialogBuilder.this.onRightClick(view);
                }
            });
            this.dialog.setContentView(this.contentView);
            // Back can close the dialog, but a tap outside it cannot.
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(false);
            return this.dialog;
        }

        private void onLeftClick(View view) {
            this.dialog.dismiss();
            throw null;
        }

        private void onRightClick(View view) {
            this.dialog.dismiss();
            this.cancelListener.onClick(view);
        }

        private void onCenterClick(View view) {
            this.dialog.dismiss();
            this.confirmListener.onClick(view);
        }
    }
}
