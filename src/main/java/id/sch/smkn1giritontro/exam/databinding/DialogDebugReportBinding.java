/*
 * Binds the dialog_debug_report layout, whose LinearLayout root holds three buttons, a
 * TextInputEditText for a note and five text views. Callers go through inflate or bind. bind looks
 * the nine children up one at a time in field order, and either returns a fully filled object or
 * throws, naming the first id it could not find. The fields are final and refer into the one tree
 * that getRoot returns, so changes made through a field show up in that tree.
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

import id.sch.smkn1giritontro.exam.R;

public final class DialogDebugReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDebugCancel;

  @NonNull
  public final MaterialButton btnDebugCopy;

  @NonNull
  public final MaterialButton btnDebugSend;

  /**
   * The only editable view in the layout; bind accepts only a TextInputEditText, or a subclass of
   * it, under this id.
   */
  @NonNull
  public final TextInputEditText etDebugUserNote;

  @NonNull
  public final TextView tvDebugActivityLogs;

  @NonNull
  public final TextView tvDebugAutofillInfo;

  @NonNull
  public final TextView tvDebugAutofillTitle;

  @NonNull
  public final TextView tvDebugStatusMessage;

  @NonNull
  public final TextView tvDebugSystemInfo;

  /**
   * Private, so bind is the only way in, and every argument has already passed bind's null check.
   */
  private DialogDebugReportBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDebugCancel, @NonNull MaterialButton btnDebugCopy,
      @NonNull MaterialButton btnDebugSend, @NonNull TextInputEditText etDebugUserNote,
      @NonNull TextView tvDebugActivityLogs, @NonNull TextView tvDebugAutofillInfo,
      @NonNull TextView tvDebugAutofillTitle, @NonNull TextView tvDebugStatusMessage,
      @NonNull TextView tvDebugSystemInfo) {
    this.rootView = rootView;
    this.btnDebugCancel = btnDebugCancel;
    this.btnDebugCopy = btnDebugCopy;
    this.btnDebugSend = btnDebugSend;
    this.etDebugUserNote = etDebugUserNote;
    this.tvDebugActivityLogs = tvDebugActivityLogs;
    this.tvDebugAutofillInfo = tvDebugAutofillInfo;
    this.tvDebugAutofillTitle = tvDebugAutofillTitle;
    this.tvDebugStatusMessage = tvDebugStatusMessage;
    this.tvDebugSystemInfo = tvDebugSystemInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDebugReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, supplies layout params for the root, but it is attached only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static DialogDebugReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_debug_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDebugReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup leaves this block for the exception below, with id holding the missing
    // view's id. For example, if only tvDebugSystemInfo is absent, eight lookups succeed, the
    // ninth breaks, and the message names tvDebugSystemInfo.
    missingId: {
      id = R.id.btnDebugCancel;
      MaterialButton btnDebugCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDebugCancel == null) {
        break missingId;
      }

      id = R.id.btnDebugCopy;
      MaterialButton btnDebugCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnDebugCopy == null) {
        break missingId;
      }

      id = R.id.btnDebugSend;
      MaterialButton btnDebugSend = ViewBindings.findChildViewById(rootView, id);
      if (btnDebugSend == null) {
        break missingId;
      }

      // The edit text is checked in the same sequence as the text views; a missing note field
      // stops the search before any of the five text views are looked up.
      id = R.id.etDebugUserNote;
      TextInputEditText etDebugUserNote = ViewBindings.findChildViewById(rootView, id);
      if (etDebugUserNote == null) {
        break missingId;
      }

      id = R.id.tvDebugActivityLogs;
      TextView tvDebugActivityLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugActivityLogs == null) {
        break missingId;
      }

      id = R.id.tvDebugAutofillInfo;
      TextView tvDebugAutofillInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugAutofillInfo == null) {
        break missingId;
      }

      id = R.id.tvDebugAutofillTitle;
      TextView tvDebugAutofillTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugAutofillTitle == null) {
        break missingId;
      }

      id = R.id.tvDebugStatusMessage;
      TextView tvDebugStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugStatusMessage == null) {
        break missingId;
      }

      id = R.id.tvDebugSystemInfo;
      TextView tvDebugSystemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugSystemInfo == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogDebugReportBinding((LinearLayout) rootView, btnDebugCancel, btnDebugCopy,
          btnDebugSend, etDebugUserNote, tvDebugActivityLogs, tvDebugAutofillInfo,
          tvDebugAutofillTitle, tvDebugStatusMessage, tvDebugSystemInfo);
    }
    // Converts the id into its full resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
