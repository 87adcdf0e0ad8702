/*
 * Holds typed references to the twelve child views of the exam screen layout and its LinearLayout
 * root, so callers reach them without repeated lookups. Either inflate overload builds the view
 * tree from the layout and passes it to bind, which finds each view by id and hands them all to
 * the private constructor. bind can also be called directly on a tree inflated elsewhere. The
 * instance keeps no state beyond final fields set once in the constructor, and construction fails
 * fast with an exception instead of yielding a partly filled binding.
 */
package id.sch.smkn1giritontro.exam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.sch.smkn1giritontro.exam.R;

public final class ActivityExamBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind ties this to LinearLayout, so changing the layout's top
   * element type means changing this field and that cast together.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnExitExam;

  @NonNull
  public final ImageButton btnTextZoomMenu;

  @NonNull
  public final ImageButton btnWebBack;

  @NonNull
  public final ImageButton btnWebReset;

  @NonNull
  public final RelativeLayout examTopBar;

  @NonNull
  public final ImageView ivBatteryIcon;

  @NonNull
  public final ImageView ivClockIcon;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvBatteryPercent;

  @NonNull
  public final TextView tvExamClock;

  @NonNull
  public final ProgressBar webProgressBar;

  @NonNull
  public final WebView webView;

  /**
   * Private so that instances come only from bind, after every argument has been checked to be
   * non-null.
   */
  private ActivityExamBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnExitExam,
      @NonNull ImageButton btnTextZoomMenu, @NonNull ImageButton btnWebBack,
      @NonNull ImageButton btnWebReset, @NonNull RelativeLayout examTopBar,
      @NonNull ImageView ivBatteryIcon, @NonNull ImageView ivClockIcon,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvBatteryPercent,
      @NonNull TextView tvExamClock, @NonNull ProgressBar webProgressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnExitExam = btnExitExam;
    this.btnTextZoomMenu = btnTextZoomMenu;
    this.btnWebBack = btnWebBack;
    this.btnWebReset = btnWebReset;
    this.examTopBar = examTopBar;
    this.ivBatteryIcon = ivBatteryIcon;
    this.ivClockIcon = ivClockIcon;
    this.swipeRefresh = swipeRefresh;
    this.tvBatteryPercent = tvBatteryPercent;
    this.tvExamClock = tvExamClock;
    this.webProgressBar = webProgressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so that inflate returns the layout's own root rather than
    // the parent. A non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_exam, parent, false);
    // A true flag needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExamBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btnExitExam;
      // Lookups run in field order, so if several views are missing, only the first in this order
      // is named in the error.
      ImageButton btnExitExam = ViewBindings.findChildViewById(rootView, id);
      if (btnExitExam == null) {
        break missingId;
      }

      id = R.id.btnTextZoomMenu;
      ImageButton btnTextZoomMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnTextZoomMenu == null) {
        break missingId;
      }

      id = R.id.btnWebBack;
      ImageButton btnWebBack = ViewBindings.findChildViewById(rootView, id);
      if (btnWebBack == null) {
        break missingId;
      }

      id = R.id.btnWebReset;
      ImageButton btnWebReset = ViewBindings.findChildViewById(rootView, id);
      if (btnWebReset == null) {
        break missingId;
      }

      id = R.id.examTopBar;
      RelativeLayout examTopBar = ViewBindings.findChildViewById(rootView, id);
      if (examTopBar == null) {
        break missingId;
      }

      id = R.id.ivBatteryIcon;
      ImageView ivBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryIcon == null) {
        break missingId;
      }

      id = R.id.ivClockIcon;
      ImageView ivClockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClockIcon == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvBatteryPercent;
      TextView tvBatteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryPercent == null) {
        break missingId;
      }

      id = R.id.tvExamClock;
      TextView tvExamClock = ViewBindings.findChildViewById(rootView, id);
      if (tvExamClock == null) {
        break missingId;
      }

      id = R.id.webProgressBar;
      ProgressBar webProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webProgressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast throws a ClassCastException if the
      // given root is not a LinearLayout.
      return new ActivityExamBinding((LinearLayout) rootView, btnExitExam, btnTextZoomMenu,
          btnWebBack, btnWebReset, examTopBar, ivBatteryIcon, ivClockIcon, swipeRefresh,
          tvBatteryPercent, tvExamClock, webProgressBar, webView);
    }
    // Turns the numeric id into its package:type/name resource name, such as one ending in
    // id/webView, so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
