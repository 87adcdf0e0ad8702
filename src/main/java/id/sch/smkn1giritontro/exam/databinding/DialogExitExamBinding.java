/*
 * Wraps the exit-exam dialog layout and gives typed access to its cancel and confirm buttons, the
 * code entry field with its surrounding input layout, and the error text. Both inflate overloads
 * inflate the layout and pass the root to bind; bind can also be called on a root that is already
 * inflated. bind looks up all five children and throws if any is absent, so once an instance
 * exists every public field is non-null.
 */
package id.sch.smkn1giritontro.exam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import id.sch.smkn1giritontro.exam.R;

/**
 * Instances come only from bind through the private constructor, so the view fields are set once
 * and never change.
 */
public final class DialogExitExamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelExit;

  @NonNull
  public final MaterialButton btnConfirmExit;

  @NonNull
  public final TextInputEditText etExitCode;

  @NonNull
  public final TextInputLayout tilExitCode;

  @NonNull
  public final TextView tvExitError;

  private DialogExitExamBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelExit, @NonNull MaterialButton btnConfirmExit,
      @NonNull TextInputEditText etExitCode, @NonNull TextInputLayout tilExitCode,
      @NonNull TextView tvExitError) {
    this.rootView = rootView;
    this.btnCancelExit = btnCancelExit;
    this.btnConfirmExit = btnConfirmExit;
    this.etExitCode = etExitCode;
    this.tilExitCode = tilExitCode;
    this.tvExitError = tvExitError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately lets parent supply layout parameters while
    // attachment follows the caller's flag. If attachToParent is true and parent is null, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_exit_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitExamBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it names the view that was not found.
    // For example, with btnCancelExit present and btnConfirmExit absent, the message ends in the
    // resource name for btnConfirmExit, such as package:id/btnConfirmExit.
    missingId: {
      id = R.id.btnCancelExit;
      MaterialButton btnCancelExit = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelExit == null) {
        break missingId;
      }

      id = R.id.btnConfirmExit;
      MaterialButton btnConfirmExit = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmExit == null) {
        break missingId;
      }

      id = R.id.etExitCode;
      TextInputEditText etExitCode = ViewBindings.findChildViewById(rootView, id);
      if (etExitCode == null) {
        break missingId;
      }

      id = R.id.tilExitCode;
      TextInputLayout tilExitCode = ViewBindings.findChildViewById(rootView, id);
      if (tilExitCode == null) {
        break missingId;
      }

      id = R.id.tvExitError;
      TextView tvExitError = ViewBindings.findChildViewById(rootView, id);
      if (tvExitError == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new DialogExitExamBinding((LinearLayout) rootView, btnCancelExit, btnConfirmExit,
          etExitCode, tilExitCode, tvExitError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
