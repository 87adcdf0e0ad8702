/*
 * Wraps the update-available dialog layout in a holder of its views. Both inflate overloads build
 * the view tree from the layout and pass it to bind. bind looks up six required children by id and
 * stores them, with the root, in final fields. Callers reach the buttons and text views through
 * those public fields and the root through getRoot. A layout lacking any of those ids fails here,
 * before any field is used.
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

public final class DialogUpdateAvailableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRemindLater;

  @NonNull
  public final MaterialButton btnStartUpdateNow;

  @NonNull
  public final TextView tvNewVersionTag;

  @NonNull
  public final TextView tvReleaseNotes;

  @NonNull
  public final TextView tvUpdateFileSize;

  @NonNull
  public final TextView tvUpdateReleaseDate;

  /**
   * Only bind calls this, after every lookup has returned a view, so no field is ever null.
   */
  private DialogUpdateAvailableBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRemindLater, @NonNull MaterialButton btnStartUpdateNow,
      @NonNull TextView tvNewVersionTag, @NonNull TextView tvReleaseNotes,
      @NonNull TextView tvUpdateFileSize, @NonNull TextView tvUpdateReleaseDate) {
    this.rootView = rootView;
    this.btnRemindLater = btnRemindLater;
    this.btnStartUpdateNow = btnStartUpdateNow;
    this.tvNewVersionTag = tvNewVersionTag;
    this.tvReleaseNotes = tvReleaseNotes;
    this.tvUpdateFileSize = tvUpdateFileSize;
    this.tvUpdateReleaseDate = tvUpdateReleaseDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to generate layout params for the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without the inflater attaching the view;
    // attaching is done separately below, only when asked.
    View root = inflater.inflate(R.layout.dialog_update_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAvailableBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves this block, skipping the return, with id still holding the lookup that
    // failed. For example, if btnRemindLater is found but btnStartUpdateNow is not, id is
    // R.id.btnStartUpdateNow when control reaches the throw.
    missingId: {
      id = R.id.btnRemindLater;
      MaterialButton btnRemindLater = ViewBindings.findChildViewById(rootView, id);
      if (btnRemindLater == null) {
        break missingId;
      }

      id = R.id.btnStartUpdateNow;
      MaterialButton btnStartUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnStartUpdateNow == null) {
        break missingId;
      }

      id = R.id.tvNewVersionTag;
      TextView tvNewVersionTag = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersionTag == null) {
        break missingId;
      }

      id = R.id.tvReleaseNotes;
      TextView tvReleaseNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseNotes == null) {
        break missingId;
      }

      id = R.id.tvUpdateFileSize;
      TextView tvUpdateFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateFileSize == null) {
        break missingId;
      }

      id = R.id.tvUpdateReleaseDate;
      TextView tvUpdateReleaseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateReleaseDate == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new DialogUpdateAvailableBinding((LinearLayout) rootView, btnRemindLater,
          btnStartUpdateNow, tvNewVersionTag, tvReleaseNotes, tvUpdateFileSize,
          tvUpdateReleaseDate);
    }
    // getResourceName gives the full package:type/entry name, so the message names the exact view
    // id that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
