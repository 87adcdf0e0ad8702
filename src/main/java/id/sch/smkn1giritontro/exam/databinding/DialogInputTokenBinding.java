/*
 * Binds the token-entry dialog layout: cancel and submit buttons, the token text field, its
 * TextInputLayout wrapper and an error text view. Callers get an instance from inflate or bind.
 * bind resolves every child up front and throws NullPointerException naming the first missing id,
 * so code using the fields can dereference them without null checks.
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
 * Holds the dialog's root and five child views. All are final and assigned only by the private
 * constructor.
 */
public final class DialogInputTokenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelToken;

  @NonNull
  public final MaterialButton btnSubmitToken;

  @NonNull
  public final TextInputEditText etInputToken;

  @NonNull
  public final TextInputLayout tilInputToken;

  @NonNull
  public final TextView tvTokenError;

  private DialogInputTokenBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelToken, @NonNull MaterialButton btnSubmitToken,
      @NonNull TextInputEditText etInputToken, @NonNull TextInputLayout tilInputToken,
      @NonNull TextView tvTokenError) {
    this.rootView = rootView;
    this.btnCancelToken = btnCancelToken;
    this.btnSubmitToken = btnSubmitToken;
    this.etInputToken = etInputToken;
    this.tilInputToken = tilInputToken;
    this.tvTokenError = tvTokenError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputTokenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater creates no layout parameters for the root from its XML
    // layout attributes, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputTokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here. The view is added by hand below so that bind still
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_input_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputTokenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into the shared variable before searching. A null result breaks
    // out of the labelled block, and the code after it uses that id to build the error. For
    // example, if only tvTokenError is missing, every earlier check passes and the message names
    // tvTokenError.
    missingId: {
      id = R.id.btnCancelToken;
      MaterialButton btnCancelToken = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelToken == null) {
        break missingId;
      }

      id = R.id.btnSubmitToken;
      MaterialButton btnSubmitToken = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitToken == null) {
        break missingId;
      }

      id = R.id.etInputToken;
      TextInputEditText etInputToken = ViewBindings.findChildViewById(rootView, id);
      if (etInputToken == null) {
        break missingId;
      }

      id = R.id.tilInputToken;
      TextInputLayout tilInputToken = ViewBindings.findChildViewById(rootView, id);
      if (tilInputToken == null) {
        break missingId;
      }

      id = R.id.tvTokenError;
      TextView tvTokenError = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenError == null) {
        break missingId;
      }

      // The constructor argument order must match the field order. Both buttons share a type, so
      // swapping them would still compile but bind the wrong view.
      return new DialogInputTokenBinding((LinearLayout) rootView, btnCancelToken, btnSubmitToken,
          etInputToken, tilInputToken, tvTokenError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
