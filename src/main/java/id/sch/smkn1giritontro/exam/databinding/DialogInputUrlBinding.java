/*
 * Binds the URL-entry dialog layout: cancel and submit buttons, the URL text field inside its
 * TextInputLayout, and a text view for errors. inflate builds the view tree and defers to bind.
 * bind performs every lookup once and either returns a fully populated binding or throws, naming
 * the first child it failed to find.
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
 * Fields are public final references into one inflated tree and stay tied to that tree for the
 * binding's lifetime.
 */
public final class DialogInputUrlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancelUrl;

  @NonNull
  public final MaterialButton btnSubmitUrl;

  @NonNull
  public final TextInputEditText etInputUrl;

  @NonNull
  public final TextInputLayout tilInputUrl;

  @NonNull
  public final TextView tvUrlError;

  private DialogInputUrlBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelUrl, @NonNull MaterialButton btnSubmitUrl,
      @NonNull TextInputEditText etInputUrl, @NonNull TextInputLayout tilInputUrl,
      @NonNull TextView tvUrlError) {
    this.rootView = rootView;
    this.btnCancelUrl = btnCancelUrl;
    this.btnSubmitUrl = btnSubmitUrl;
    this.etInputUrl = etInputUrl;
    this.tilInputUrl = tilInputUrl;
    this.tvUrlError = tvUrlError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This returns the same root instance bind was given, narrowed to LinearLayout. ViewBinding's
    // getRoot only promises a View.
    return rootView;
  }

  @NonNull
  public static DialogInputUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always created unattached. When attachToParent is true, the next step adds it,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_input_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputUrlBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null jumps past the return to the throw. For
    // example, if etInputUrl and tvUrlError are both absent, only etInputUrl is reported, because
    // the checks stop there.
    missingId: {
      id = R.id.btnCancelUrl;
      MaterialButton btnCancelUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelUrl == null) {
        break missingId;
      }

      id = R.id.btnSubmitUrl;
      MaterialButton btnSubmitUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitUrl == null) {
        break missingId;
      }

      id = R.id.etInputUrl;
      TextInputEditText etInputUrl = ViewBindings.findChildViewById(rootView, id);
      if (etInputUrl == null) {
        break missingId;
      }

      id = R.id.tilInputUrl;
      TextInputLayout tilInputUrl = ViewBindings.findChildViewById(rootView, id);
      if (tilInputUrl == null) {
        break missingId;
      }

      id = R.id.tvUrlError;
      TextView tvUrlError = ViewBindings.findChildViewById(rootView, id);
      if (tvUrlError == null) {
        break missingId;
      }

      // This cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new DialogInputUrlBinding((LinearLayout) rootView, btnCancelUrl, btnSubmitUrl,
          etInputUrl, tilInputUrl, tvUrlError);
    }
    // The message uses the resource entry name of the missing id rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
