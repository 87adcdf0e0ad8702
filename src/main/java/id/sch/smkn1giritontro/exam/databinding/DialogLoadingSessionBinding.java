/*
 * Binds the loading-session dialog layout, which exposes no child views, so the binding holds only
 * its LinearLayout root. inflate creates that root and bind wraps it.
 */
package id.sch.smkn1giritontro.exam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import id.sch.smkn1giritontro.exam.R;

public final class DialogLoadingSessionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogLoadingSessionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingSessionBinding bind(@NonNull View rootView) {
    // This null check is the only validation bind performs. There are no required children, so
    // there is no missing-id path, and a root that is not a LinearLayout fails at the cast below
    // with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogLoadingSessionBinding((LinearLayout) rootView);
  }
}
