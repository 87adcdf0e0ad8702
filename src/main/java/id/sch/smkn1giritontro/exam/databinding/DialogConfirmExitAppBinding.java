/*
 * Binds the dialog_confirm_exit_app layout, a LinearLayout root holding a cancel button and a
 * confirm button. Both inflate methods end in bind, which looks the two buttons up in order. If
 * either is absent, bind throws and names its id.
 */
package id.sch.smkn1giritontro.exam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import id.sch.smkn1giritontro.exam.R;

public final class DialogConfirmExitAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelExitApp;

  @NonNull
  public final MaterialButton btnConfirmExitApp;

  private DialogConfirmExitAppBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelExitApp, @NonNull MaterialButton btnConfirmExitApp) {
    this.rootView = rootView;
    this.btnCancelExitApp = btnCancelExitApp;
    this.btnConfirmExitApp = btnConfirmExitApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmExitAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmExitAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; it is added to parent only when attachToParent is true, and in that case
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_confirm_exit_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmExitAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // If btnCancelExitApp is missing, the block exits at once with id still set to it, so
      // btnConfirmExitApp is never searched and the error names the cancel button.
      id = R.id.btnCancelExitApp;
      MaterialButton btnCancelExitApp = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelExitApp == null) {
        break missingId;
      }

      id = R.id.btnConfirmExitApp;
      MaterialButton btnConfirmExitApp = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmExitApp == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other top view fails this cast, even after both
      // buttons were found.
      return new DialogConfirmExitAppBinding((LinearLayout) rootView, btnCancelExitApp,
          btnConfirmExitApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
