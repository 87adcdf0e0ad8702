/*
 * Binds the incomplete-prerequisites dialog layout to typed references for its dismiss button, its
 * open-settings button and the text view that lists missing items. Both inflate overloads end in
 * bind. bind checks the three children in declaration order and throws at the first one it cannot
 * find, so a constructed instance never holds a null view.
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

import id.sch.smkn1giritontro.exam.R;

public final class DialogIncompletePrereqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPrereqDismiss;

  @NonNull
  public final MaterialButton btnPrereqOpenSettings;

  @NonNull
  public final TextView tvMissingItems;

  private DialogIncompletePrereqBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPrereqDismiss, @NonNull MaterialButton btnPrereqOpenSettings,
      @NonNull TextView tvMissingItems) {
    this.rootView = rootView;
    this.btnPrereqDismiss = btnPrereqDismiss;
    this.btnPrereqOpenSettings = btnPrereqOpenSettings;
    this.tvMissingItems = tvMissingItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIncompletePrereqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIncompletePrereqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent used only for layout parameters. It is attached
    // next only when the flag asks for it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_incomplete_prereq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIncompletePrereqBinding bind(@NonNull View rootView) {
    int id;
    // Checks stop at the first miss, and id then names that view. With both buttons absent, only
    // btnPrereqDismiss is reported.
    missingId: {
      id = R.id.btnPrereqDismiss;
      MaterialButton btnPrereqDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnPrereqDismiss == null) {
        break missingId;
      }

      id = R.id.btnPrereqOpenSettings;
      MaterialButton btnPrereqOpenSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnPrereqOpenSettings == null) {
        break missingId;
      }

      id = R.id.tvMissingItems;
      TextView tvMissingItems = ViewBindings.findChildViewById(rootView, id);
      if (tvMissingItems == null) {
        break missingId;
      }

      // The root is narrowed to LinearLayout here, so any other root type fails with
      // ClassCastException.
      return new DialogIncompletePrereqBinding((LinearLayout) rootView, btnPrereqDismiss,
          btnPrereqOpenSettings, tvMissingItems);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
