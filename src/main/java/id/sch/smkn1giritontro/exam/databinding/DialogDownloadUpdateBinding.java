/*
 * Binds the dialog_download_update layout, a ProgressBar and four text views under a LinearLayout
 * root. inflate builds the tree and hands it to bind. bind finds each of the five children in
 * order, stops at the first one that is absent and throws with its resource name. Otherwise it
 * returns an object whose final fields point into that tree.
 */
package id.sch.smkn1giritontro.exam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.sch.smkn1giritontro.exam.R;

public final class DialogDownloadUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ProgressBar, so bind accepts a ProgressBar or any subclass of it found under this
   * id.
   */
  @NonNull
  public final ProgressBar pbDownloadUpdate;

  @NonNull
  public final TextView tvDownloadBytes;

  @NonNull
  public final TextView tvDownloadPercent;

  @NonNull
  public final TextView tvUpdateDialogSubtitle;

  @NonNull
  public final TextView tvUpdateDialogTitle;

  private DialogDownloadUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbDownloadUpdate, @NonNull TextView tvDownloadBytes,
      @NonNull TextView tvDownloadPercent, @NonNull TextView tvUpdateDialogSubtitle,
      @NonNull TextView tvUpdateDialogTitle) {
    this.rootView = rootView;
    this.pbDownloadUpdate = pbDownloadUpdate;
    this.tvDownloadBytes = tvDownloadBytes;
    this.tvDownloadPercent = tvDownloadPercent;
    this.tvUpdateDialogSubtitle = tvUpdateDialogSubtitle;
    this.tvUpdateDialogTitle = tvUpdateDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; it is attached only when attachToParent is true, and parent must then be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_download_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The progress bar is searched first. If it is absent, the four text views are never
      // searched and the error names pbDownloadUpdate.
      id = R.id.pbDownloadUpdate;
      ProgressBar pbDownloadUpdate = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadUpdate == null) {
        break missingId;
      }

      id = R.id.tvDownloadBytes;
      TextView tvDownloadBytes = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadBytes == null) {
        break missingId;
      }

      id = R.id.tvDownloadPercent;
      TextView tvDownloadPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadPercent == null) {
        break missingId;
      }

      id = R.id.tvUpdateDialogSubtitle;
      TextView tvUpdateDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tvUpdateDialogTitle;
      TextView tvUpdateDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateDialogTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null; a root that is not a LinearLayout
      // fails this cast.
      return new DialogDownloadUpdateBinding((LinearLayout) rootView, pbDownloadUpdate,
          tvDownloadBytes, tvDownloadPercent, tvUpdateDialogSubtitle, tvUpdateDialogTitle);
    }
    // The saved id is the one whose lookup failed, turned here into a readable resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
