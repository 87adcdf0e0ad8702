/*
 * Binds the screen-pinning dialog layout: buttons to close the dialog, open pinning settings and
 * start a trial pin, plus a status container holding a status text view. inflate creates the tree
 * and hands its root to bind. bind finds the five children in order and throws at the first one
 * missing, which guarantees non-null fields on every returned instance.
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

/**
 * Holds one inflated tree. The root and five children are final and set only through the private
 * constructor.
 */
public final class DialogScreenPinningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClosePinningDialog;

  @NonNull
  public final MaterialButton btnOpenPinningSettings;

  @NonNull
  public final MaterialButton btnTriggerTrialPinning;

  /**
   * This status container is typed as LinearLayout, so code toggling it can use LinearLayout APIs
   * directly.
   */
  @NonNull
  public final LinearLayout cardPinningStatus;

  @NonNull
  public final TextView tvPinningStatusText;

  private DialogScreenPinningBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClosePinningDialog,
      @NonNull MaterialButton btnOpenPinningSettings,
      @NonNull MaterialButton btnTriggerTrialPinning, @NonNull LinearLayout cardPinningStatus,
      @NonNull TextView tvPinningStatusText) {
    this.rootView = rootView;
    this.btnClosePinningDialog = btnClosePinningDialog;
    this.btnOpenPinningSettings = btnOpenPinningSettings;
    this.btnTriggerTrialPinning = btnTriggerTrialPinning;
    this.cardPinningStatus = cardPinningStatus;
    this.tvPinningStatusText = tvPinningStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScreenPinningBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the returned root has no layout parameters until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScreenPinningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and the flag is honoured by the addView call below. That
    // call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_screen_pinning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScreenPinningBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, and a null result breaks out of the labelled block with id
    // still naming that view. For example, if btnTriggerTrialPinning is missing, the two earlier
    // buttons were found, the third check breaks, and the message names btnTriggerTrialPinning.
    missingId: {
      id = R.id.btnClosePinningDialog;
      MaterialButton btnClosePinningDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePinningDialog == null) {
        break missingId;
      }

      id = R.id.btnOpenPinningSettings;
      MaterialButton btnOpenPinningSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPinningSettings == null) {
        break missingId;
      }

      id = R.id.btnTriggerTrialPinning;
      MaterialButton btnTriggerTrialPinning = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggerTrialPinning == null) {
        break missingId;
      }

      id = R.id.cardPinningStatus;
      // The generic lookup is assigned to a LinearLayout. If the view with this id has another
      // type, the assignment throws ClassCastException rather than reaching the missing-view path.
      LinearLayout cardPinningStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardPinningStatus == null) {
        break missingId;
      }

      id = R.id.tvPinningStatusText;
      TextView tvPinningStatusText = ViewBindings.findChildViewById(rootView, id);
      if (tvPinningStatusText == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's top element is
      // of another type.
      return new DialogScreenPinningBinding((LinearLayout) rootView, btnClosePinningDialog,
          btnOpenPinningSettings, btnTriggerTrialPinning, cardPinningStatus, tvPinningStatusText);
    }
    // The missing id is converted to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
