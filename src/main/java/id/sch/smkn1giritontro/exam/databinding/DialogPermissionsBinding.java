/*
 * Binds the permissions dialog layout: a close button, six buttons that trigger app details,
 * Bluetooth, camera, DND, overlay and pinning, and four status text views for Bluetooth, camera,
 * DND and overlay. The pinning and app-details buttons have no matching status view. Callers
 * obtain an instance through inflate or bind. bind resolves all eleven children before
 * constructing anything and throws at the first missing one, so each public field is non-null
 * after construction.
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
 * The eleven public view fields and the private root are all final. They are filled only by the
 * constructor that bind calls.
 */
public final class DialogPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCloseDialog;

  @NonNull
  public final MaterialButton btnTriggerAppDetails;

  @NonNull
  public final MaterialButton btnTriggerBluetooth;

  @NonNull
  public final MaterialButton btnTriggerCamera;

  @NonNull
  public final MaterialButton btnTriggerDnd;

  @NonNull
  public final MaterialButton btnTriggerOverlay;

  @NonNull
  public final MaterialButton btnTriggerPinning;

  @NonNull
  public final TextView tvStatusBluetooth;

  @NonNull
  public final TextView tvStatusCamera;

  @NonNull
  public final TextView tvStatusDnd;

  @NonNull
  public final TextView tvStatusOverlay;

  /**
   * The constructor takes seven MaterialButton parameters and four TextView parameters in a row.
   * The call in bind must pass them in exactly this order, because a swap between same-typed
   * arguments compiles and silently binds the wrong view.
   */
  private DialogPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCloseDialog, @NonNull MaterialButton btnTriggerAppDetails,
      @NonNull MaterialButton btnTriggerBluetooth, @NonNull MaterialButton btnTriggerCamera,
      @NonNull MaterialButton btnTriggerDnd, @NonNull MaterialButton btnTriggerOverlay,
      @NonNull MaterialButton btnTriggerPinning, @NonNull TextView tvStatusBluetooth,
      @NonNull TextView tvStatusCamera, @NonNull TextView tvStatusDnd,
      @NonNull TextView tvStatusOverlay) {
    this.rootView = rootView;
    this.btnCloseDialog = btnCloseDialog;
    this.btnTriggerAppDetails = btnTriggerAppDetails;
    this.btnTriggerBluetooth = btnTriggerBluetooth;
    this.btnTriggerCamera = btnTriggerCamera;
    this.btnTriggerDnd = btnTriggerDnd;
    this.btnTriggerOverlay = btnTriggerOverlay;
    this.btnTriggerPinning = btnTriggerPinning;
    this.tvStatusBluetooth = tvStatusBluetooth;
    this.tvStatusCamera = tvStatusCamera;
    this.tvStatusDnd = tvStatusDnd;
    this.tvStatusOverlay = tvStatusOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached regardless of the flag and attaches afterwards when asked. Passing true
    // with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id first, so a break leaves id naming the view not found. For
    // example, if the layout lacks only btnTriggerDnd, the first four checks pass, the fifth
    // breaks, and the exception names btnTriggerDnd. Later views are never looked up.
    missingId: {
      id = R.id.btnCloseDialog;
      MaterialButton btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btnTriggerAppDetails;
      MaterialButton btnTriggerAppDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggerAppDetails == null) {
        break missingId;
      }

      id = R.id.btnTriggerBluetooth;
      MaterialButton btnTriggerBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggerBluetooth == null) {
        break missingId;
      }

      id = R.id.btnTriggerCamera;
      MaterialButton btnTriggerCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggerCamera == null) {
        break missingId;
      }

      id = R.id.btnTriggerDnd;
      MaterialButton btnTriggerDnd = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggerDnd == null) {
        break missingId;
      }

      id = R.id.btnTriggerOverlay;
      MaterialButton btnTriggerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggerOverlay == null) {
        break missingId;
      }

      id = R.id.btnTriggerPinning;
      MaterialButton btnTriggerPinning = ViewBindings.findChildViewById(rootView, id);
      if (btnTriggerPinning == null) {
        break missingId;
      }

      // The status text views are checked after all buttons. A missing status view is reported
      // only when every button was found.
      id = R.id.tvStatusBluetooth;
      TextView tvStatusBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBluetooth == null) {
        break missingId;
      }

      id = R.id.tvStatusCamera;
      TextView tvStatusCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusCamera == null) {
        break missingId;
      }

      id = R.id.tvStatusDnd;
      TextView tvStatusDnd = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDnd == null) {
        break missingId;
      }

      id = R.id.tvStatusOverlay;
      TextView tvStatusOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusOverlay == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout at the top of the layout. Any other type throws
      // ClassCastException here instead of the missing-view error.
      return new DialogPermissionsBinding((LinearLayout) rootView, btnCloseDialog,
          btnTriggerAppDetails, btnTriggerBluetooth, btnTriggerCamera, btnTriggerDnd,
          btnTriggerOverlay, btnTriggerPinning, tvStatusBluetooth, tvStatusCamera, tvStatusDnd,
          tvStatusOverlay);
    }
    // getResourceName converts the stored id into a package:type/entry string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
