/*
 * Binds the Google login screen layout to typed fields for its ten child views plus the
 * LinearLayout root. The inflate overloads create the tree and delegate to bind. bind resolves
 * each id against that tree and passes the results to the private constructor, which only stores
 * them. Nothing changes after construction. A wrong root type or an absent view stops construction
 * with an exception, so a returned binding always has every field set.
 */
package id.sch.smkn1giritontro.exam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import id.sch.smkn1giritontro.exam.R;

public final class ActivityGoogleLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bannerGoogleStatus;

  @NonNull
  public final ImageButton btnGoogleLoginClose;

  @NonNull
  public final MaterialButton btnGoogleLoginDone;

  @NonNull
  public final ImageButton btnGoogleLoginRefresh;

  @NonNull
  public final MaterialButton btnGoogleSwitchAccount;

  @NonNull
  public final LinearLayout layoutGoogleAccountActions;

  @NonNull
  public final ProgressBar pbGoogleLogin;

  @NonNull
  public final TextView tvGoogleHeaderSubtitle;

  @NonNull
  public final TextView tvGoogleLoginStatus;

  @NonNull
  public final WebView wvGoogleLogin;

  /**
   * Only bind calls this, and by then every argument has been checked to be non-null.
   */
  private ActivityGoogleLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bannerGoogleStatus, @NonNull ImageButton btnGoogleLoginClose,
      @NonNull MaterialButton btnGoogleLoginDone, @NonNull ImageButton btnGoogleLoginRefresh,
      @NonNull MaterialButton btnGoogleSwitchAccount,
      @NonNull LinearLayout layoutGoogleAccountActions, @NonNull ProgressBar pbGoogleLogin,
      @NonNull TextView tvGoogleHeaderSubtitle, @NonNull TextView tvGoogleLoginStatus,
      @NonNull WebView wvGoogleLogin) {
    this.rootView = rootView;
    this.bannerGoogleStatus = bannerGoogleStatus;
    this.btnGoogleLoginClose = btnGoogleLoginClose;
    this.btnGoogleLoginDone = btnGoogleLoginDone;
    this.btnGoogleLoginRefresh = btnGoogleLoginRefresh;
    this.btnGoogleSwitchAccount = btnGoogleSwitchAccount;
    this.layoutGoogleAccountActions = layoutGoogleAccountActions;
    this.pbGoogleLogin = pbGoogleLogin;
    this.tvGoogleHeaderSubtitle = tvGoogleHeaderSubtitle;
    this.tvGoogleLoginStatus = tvGoogleLoginStatus;
    this.wvGoogleLogin = wvGoogleLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoogleLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoogleLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView returns the inflated root itself, which bind
    // requires. Passing true directly would return the parent instead.
    View root = inflater.inflate(R.layout.activity_google_login, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoogleLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bannerGoogleStatus;
      // The generic lookup is cast to the local variable's type at assignment. A view with this id
      // but an unrelated type causes a ClassCastException here instead of the missing-id error.
      LinearLayout bannerGoogleStatus = ViewBindings.findChildViewById(rootView, id);
      if (bannerGoogleStatus == null) {
        break missingId;
      }

      id = R.id.btnGoogleLoginClose;
      ImageButton btnGoogleLoginClose = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleLoginClose == null) {
        break missingId;
      }

      id = R.id.btnGoogleLoginDone;
      // The view with this id must be a MaterialButton. A plain Button under the same id would
      // fail this cast.
      MaterialButton btnGoogleLoginDone = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleLoginDone == null) {
        break missingId;
      }

      id = R.id.btnGoogleLoginRefresh;
      ImageButton btnGoogleLoginRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleLoginRefresh == null) {
        break missingId;
      }

      id = R.id.btnGoogleSwitchAccount;
      MaterialButton btnGoogleSwitchAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleSwitchAccount == null) {
        break missingId;
      }

      id = R.id.layoutGoogleAccountActions;
      LinearLayout layoutGoogleAccountActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoogleAccountActions == null) {
        break missingId;
      }

      id = R.id.pbGoogleLogin;
      ProgressBar pbGoogleLogin = ViewBindings.findChildViewById(rootView, id);
      if (pbGoogleLogin == null) {
        break missingId;
      }

      id = R.id.tvGoogleHeaderSubtitle;
      TextView tvGoogleHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGoogleLoginStatus;
      TextView tvGoogleLoginStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleLoginStatus == null) {
        break missingId;
      }

      id = R.id.wvGoogleLogin;
      WebView wvGoogleLogin = ViewBindings.findChildViewById(rootView, id);
      if (wvGoogleLogin == null) {
        break missingId;
      }

      // Runs only when none of the ten lookups broke out of the block. A root that is not a
      // LinearLayout fails this cast.
      return new ActivityGoogleLoginBinding((LinearLayout) rootView, bannerGoogleStatus,
          btnGoogleLoginClose, btnGoogleLoginDone, btnGoogleLoginRefresh, btnGoogleSwitchAccount,
          layoutGoogleAccountActions, pbGoogleLogin, tvGoogleHeaderSubtitle, tvGoogleLoginStatus,
          wvGoogleLogin);
    }
    // getResourceName throws a Resources.NotFoundException instead when the id is not in the app's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
