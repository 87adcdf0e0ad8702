/*
 * Gives typed field access to the views of the activity_main layout, so callers do not look each
 * one up by id. A caller either inflates the layout through one of the two inflate methods or
 * hands an already inflated tree to bind. Both paths end in bind, which finds each required child,
 * checks that it is present and passes all of them to the private constructor. After that nothing
 * changes: each field is final and points into the same tree that getRoot returns. A missing view
 * makes bind throw rather than return a partly filled object.
 */
package id.sch.smkn1giritontro.exam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import id.sch.smkn1giritontro.exam.R;

/**
 * The constructor is private, so bind is the only way to get an instance, and every instance has
 * passed bind's presence check for all twenty-nine child views.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the same object bind received, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The five badgeStatus text views share their suffixes (Bt, Cam, Dnd, Overlay, Pinning) with the
   * five chip layouts and the five ivIcon image views; the shared suffix is the only link between
   * them in this class.
   */
  @NonNull
  public final TextView badgeStatusBt;

  @NonNull
  public final TextView badgeStatusCam;

  @NonNull
  public final TextView badgeStatusDnd;

  @NonNull
  public final TextView badgeStatusOverlay;

  @NonNull
  public final TextView badgeStatusPinning;

  /**
   * Only the Bt suffix has a separate background view; the other four suffixes have no field like
   * this one.
   */
  @NonNull
  public final View bgBadgeBt;

  @NonNull
  public final ImageButton btnCheckUpdate;

  @NonNull
  public final MaterialButton btnEnterToken;

  @NonNull
  public final MaterialButton btnEnterUrl;

  @NonNull
  public final MaterialButton btnExitApp;

  @NonNull
  public final MaterialButton btnGoogleAccountMenu;

  @NonNull
  public final ImageButton btnMainReportBug;

  @NonNull
  public final MaterialButton btnScanQr;

  @NonNull
  public final MaterialCardView cardActionBox;

  @NonNull
  public final MaterialCardView cardPrerequisites;

  @NonNull
  public final LinearLayout chipBt;

  @NonNull
  public final LinearLayout chipCam;

  @NonNull
  public final LinearLayout chipDnd;

  @NonNull
  public final LinearLayout chipOverlay;

  @NonNull
  public final LinearLayout chipPinning;

  @NonNull
  public final LinearLayout headerActionsContainer;

  @NonNull
  public final ShapeableImageView ivHeaderLogo;

  @NonNull
  public final ImageView ivIconBt;

  @NonNull
  public final ImageView ivIconCam;

  @NonNull
  public final ImageView ivIconDnd;

  @NonNull
  public final ImageView ivIconOverlay;

  @NonNull
  public final ImageView ivIconPinning;

  @NonNull
  public final TextView tvFooterVersion;

  @NonNull
  public final TextView tvPrerequisiteWarning;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView badgeStatusBt, @NonNull TextView badgeStatusCam,
      @NonNull TextView badgeStatusDnd, @NonNull TextView badgeStatusOverlay,
      @NonNull TextView badgeStatusPinning, @NonNull View bgBadgeBt,
      @NonNull ImageButton btnCheckUpdate, @NonNull MaterialButton btnEnterToken,
      @NonNull MaterialButton btnEnterUrl, @NonNull MaterialButton btnExitApp,
      @NonNull MaterialButton btnGoogleAccountMenu, @NonNull ImageButton btnMainReportBug,
      @NonNull MaterialButton btnScanQr, @NonNull MaterialCardView cardActionBox,
      @NonNull MaterialCardView cardPrerequisites, @NonNull LinearLayout chipBt,
      @NonNull LinearLayout chipCam, @NonNull LinearLayout chipDnd, @NonNull LinearLayout chipOverlay,
      @NonNull LinearLayout chipPinning, @NonNull LinearLayout headerActionsContainer,
      @NonNull ShapeableImageView ivHeaderLogo, @NonNull ImageView ivIconBt,
      @NonNull ImageView ivIconCam, @NonNull ImageView ivIconDnd, @NonNull ImageView ivIconOverlay,
      @NonNull ImageView ivIconPinning, @NonNull TextView tvFooterVersion,
      @NonNull TextView tvPrerequisiteWarning) {
    this.rootView = rootView;
    this.badgeStatusBt = badgeStatusBt;
    this.badgeStatusCam = badgeStatusCam;
    this.badgeStatusDnd = badgeStatusDnd;
    this.badgeStatusOverlay = badgeStatusOverlay;
    this.badgeStatusPinning = badgeStatusPinning;
    this.bgBadgeBt = bgBadgeBt;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnEnterToken = btnEnterToken;
    this.btnEnterUrl = btnEnterUrl;
    this.btnExitApp = btnExitApp;
    this.btnGoogleAccountMenu = btnGoogleAccountMenu;
    this.btnMainReportBug = btnMainReportBug;
    this.btnScanQr = btnScanQr;
    this.cardActionBox = cardActionBox;
    this.cardPrerequisites = cardPrerequisites;
    this.chipBt = chipBt;
    this.chipCam = chipCam;
    this.chipDnd = chipDnd;
    this.chipOverlay = chipOverlay;
    this.chipPinning = chipPinning;
    this.headerActionsContainer = headerActionsContainer;
    this.ivHeaderLogo = ivHeaderLogo;
    this.ivIconBt = ivIconBt;
    this.ivIconCam = ivIconCam;
    this.ivIconDnd = ivIconDnd;
    this.ivIconOverlay = ivIconOverlay;
    this.ivIconPinning = ivIconPinning;
    this.tvFooterVersion = tvFooterVersion;
    this.tvPrerequisiteWarning = tvPrerequisiteWarning;
  }

  /**
   * Returns the top view with its concrete CoordinatorLayout type, narrowing the plain View that
   * the ViewBinding interface declares.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent and
   * the caller must place it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; the view is added by hand afterwards when
   * attachToParent is true. Passing the parent still lets the inflater build layout params for the
   * root. With attachToParent true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so the returned binding's root is already a child of
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree matches activity_main, whether it came from inflate or was
   * inflated elsewhere. rootView itself must be a CoordinatorLayout, or the final cast throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, while id
    // still holds the resource id that was being searched.
    missingId: {
      // Lookups run in field order, and the first missing view ends the search. For example, if
      // badgeStatusDnd is absent, the first two lookups succeed, the third breaks with id equal to
      // R.id.badgeStatusDnd, and none of the later views are searched.
      id = R.id.badgeStatusBt;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. Its result is assigned to the declared type, so a view of another class under this
      // id fails here with ClassCastException.
      TextView badgeStatusBt = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatusBt == null) {
        break missingId;
      }

      id = R.id.badgeStatusCam;
      TextView badgeStatusCam = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatusCam == null) {
        break missingId;
      }

      id = R.id.badgeStatusDnd;
      TextView badgeStatusDnd = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatusDnd == null) {
        break missingId;
      }

      id = R.id.badgeStatusOverlay;
      TextView badgeStatusOverlay = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatusOverlay == null) {
        break missingId;
      }

      id = R.id.badgeStatusPinning;
      TextView badgeStatusPinning = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatusPinning == null) {
        break missingId;
      }

      // Typed as plain View, so a view of any class under this id is accepted.
      id = R.id.bgBadgeBt;
      View bgBadgeBt = ViewBindings.findChildViewById(rootView, id);
      if (bgBadgeBt == null) {
        break missingId;
      }

      id = R.id.btnCheckUpdate;
      ImageButton btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnEnterToken;
      MaterialButton btnEnterToken = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterToken == null) {
        break missingId;
      }

      id = R.id.btnEnterUrl;
      MaterialButton btnEnterUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterUrl == null) {
        break missingId;
      }

      id = R.id.btnExitApp;
      MaterialButton btnExitApp = ViewBindings.findChildViewById(rootView, id);
      if (btnExitApp == null) {
        break missingId;
      }

      id = R.id.btnGoogleAccountMenu;
      MaterialButton btnGoogleAccountMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleAccountMenu == null) {
        break missingId;
      }

      id = R.id.btnMainReportBug;
      ImageButton btnMainReportBug = ViewBindings.findChildViewById(rootView, id);
      if (btnMainReportBug == null) {
        break missingId;
      }

      id = R.id.btnScanQr;
      MaterialButton btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.cardActionBox;
      MaterialCardView cardActionBox = ViewBindings.findChildViewById(rootView, id);
      if (cardActionBox == null) {
        break missingId;
      }

      id = R.id.cardPrerequisites;
      MaterialCardView cardPrerequisites = ViewBindings.findChildViewById(rootView, id);
      if (cardPrerequisites == null) {
        break missingId;
      }

      id = R.id.chipBt;
      LinearLayout chipBt = ViewBindings.findChildViewById(rootView, id);
      if (chipBt == null) {
        break missingId;
      }

      id = R.id.chipCam;
      LinearLayout chipCam = ViewBindings.findChildViewById(rootView, id);
      if (chipCam == null) {
        break missingId;
      }

      id = R.id.chipDnd;
      LinearLayout chipDnd = ViewBindings.findChildViewById(rootView, id);
      if (chipDnd == null) {
        break missingId;
      }

      id = R.id.chipOverlay;
      LinearLayout chipOverlay = ViewBindings.findChildViewById(rootView, id);
      if (chipOverlay == null) {
        break missingId;
      }

      id = R.id.chipPinning;
      LinearLayout chipPinning = ViewBindings.findChildViewById(rootView, id);
      if (chipPinning == null) {
        break missingId;
      }

      id = R.id.headerActionsContainer;
      LinearLayout headerActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerActionsContainer == null) {
        break missingId;
      }

      id = R.id.ivHeaderLogo;
      ShapeableImageView ivHeaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderLogo == null) {
        break missingId;
      }

      id = R.id.ivIconBt;
      ImageView ivIconBt = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBt == null) {
        break missingId;
      }

      id = R.id.ivIconCam;
      ImageView ivIconCam = ViewBindings.findChildViewById(rootView, id);
      if (ivIconCam == null) {
        break missingId;
      }

      id = R.id.ivIconDnd;
      ImageView ivIconDnd = ViewBindings.findChildViewById(rootView, id);
      if (ivIconDnd == null) {
        break missingId;
      }

      id = R.id.ivIconOverlay;
      ImageView ivIconOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivIconOverlay == null) {
        break missingId;
      }

      id = R.id.ivIconPinning;
      ImageView ivIconPinning = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPinning == null) {
        break missingId;
      }

      id = R.id.tvFooterVersion;
      TextView tvFooterVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterVersion == null) {
        break missingId;
      }

      id = R.id.tvPrerequisiteWarning;
      TextView tvPrerequisiteWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvPrerequisiteWarning == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups returned non-null; this cast is the only check
      // that the root is a CoordinatorLayout.
      return new ActivityMainBinding((CoordinatorLayout) rootView, badgeStatusBt, badgeStatusCam,
          badgeStatusDnd, badgeStatusOverlay, badgeStatusPinning, bgBadgeBt, btnCheckUpdate,
          btnEnterToken, btnEnterUrl, btnExitApp, btnGoogleAccountMenu, btnMainReportBug, btnScanQr,
          cardActionBox, cardPrerequisites, chipBt, chipCam, chipDnd, chipOverlay, chipPinning,
          headerActionsContainer, ivHeaderLogo, ivIconBt, ivIconCam, ivIconDnd, ivIconOverlay,
          ivIconPinning, tvFooterVersion, tvPrerequisiteWarning);
    }
    // getResourceName turns the saved id into its full package, type and entry name, so the
    // message names the exact absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
