/*
 * Gives typed access to the root ConstraintLayout of the activity_shot_planner_overlay layout and
 * 24 views inside it, so callers use final fields instead of repeated id lookups. Either inflate
 * overload builds the view tree and hands its root to bind, and bind alone can wrap a tree that
 * already exists. bind looks up each required id in a fixed order and calls the private
 * constructor only when all of them are found. Otherwise it throws, naming the first id it could
 * not find. Every field is final, so a binding keeps the same view references for its whole life.
 */
package com.solrenor.gps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrenor.gps.R;
import com.solrenor.gps.ShotPlannerOverlayView;
import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ActivityShotPlannerOverlayBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and handed out through getRoot; it is typed ConstraintLayout
   * because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is the view whose id is its name in snake case, for example
   * btnTrackShot is R.id.btn_track_shot, and bind guarantees that none of them is null.
   */
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final MaterialCardView bottomNavCard;

  @NonNull
  public final ImageButton btnBackToScore;

  @NonNull
  public final ImageButton btnNextHole;

  @NonNull
  public final ImageButton btnPrevHole;

  @NonNull
  public final ImageButton btnSelectTee;

  @NonNull
  public final ImageButton btnToggleArcs;

  @NonNull
  public final MaterialButton btnTrackShot;

  @NonNull
  public final ImageButton btnUndo;

  @NonNull
  public final ShapeableImageView ivSponsor;

  @NonNull
  public final LinearLayout llDistPin;

  @NonNull
  public final LinearLayout llDistTee;

  @NonNull
  public final LinearLayout llHoleInfoClickable;

  /**
   * The binding only stores this MapView, so the host still has to forward the lifecycle calls
   * that MapView requires.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ShotPlannerOverlayView overlay;

  @NonNull
  public final MaterialCardView sponsorCard;

  @NonNull
  public final LinearLayout sponsorTextContainer;

  @NonNull
  public final TextView tvDistPinUnit;

  @NonNull
  public final TextView tvDistPinVal;

  @NonNull
  public final TextView tvDistTeeUnit;

  @NonNull
  public final TextView tvDistTeeVal;

  @NonNull
  public final TextView tvHoleNumber;

  @NonNull
  public final TextView tvHolePar;

  @NonNull
  public final TextView tvSponsorName;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null; the
   * constructor just stores the references.
   */
  private ActivityShotPlannerOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull MaterialCardView bottomNavCard,
      @NonNull ImageButton btnBackToScore, @NonNull ImageButton btnNextHole,
      @NonNull ImageButton btnPrevHole, @NonNull ImageButton btnSelectTee,
      @NonNull ImageButton btnToggleArcs, @NonNull MaterialButton btnTrackShot,
      @NonNull ImageButton btnUndo, @NonNull ShapeableImageView ivSponsor,
      @NonNull LinearLayout llDistPin, @NonNull LinearLayout llDistTee,
      @NonNull LinearLayout llHoleInfoClickable, @NonNull MapView mapView,
      @NonNull ShotPlannerOverlayView overlay, @NonNull MaterialCardView sponsorCard,
      @NonNull LinearLayout sponsorTextContainer, @NonNull TextView tvDistPinUnit,
      @NonNull TextView tvDistPinVal, @NonNull TextView tvDistTeeUnit, @NonNull TextView tvDistTeeVal,
      @NonNull TextView tvHoleNumber, @NonNull TextView tvHolePar, @NonNull TextView tvSponsorName) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomNavCard = bottomNavCard;
    this.btnBackToScore = btnBackToScore;
    this.btnNextHole = btnNextHole;
    this.btnPrevHole = btnPrevHole;
    this.btnSelectTee = btnSelectTee;
    this.btnToggleArcs = btnToggleArcs;
    this.btnTrackShot = btnTrackShot;
    this.btnUndo = btnUndo;
    this.ivSponsor = ivSponsor;
    this.llDistPin = llDistPin;
    this.llDistTee = llDistTee;
    this.llHoleInfoClickable = llHoleInfoClickable;
    this.mapView = mapView;
    this.overlay = overlay;
    this.sponsorCard = sponsorCard;
    this.sponsorTextContainer = sponsorTextContainer;
    this.tvDistPinUnit = tvDistPinUnit;
    this.tvDistPinVal = tvDistPinVal;
    this.tvDistTeeUnit = tvDistTeeUnit;
    this.tvDistTeeVal = tvDistTeeVal;
    this.tvHoleNumber = tvHoleNumber;
    this.tvHolePar = tvHolePar;
    this.tvSponsorName = tvSponsorName;
  }

  /**
   * Returns the same instance every time: the view that inflate created or that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityShotPlannerOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies the LayoutParams for the root; attachToParent true requires a
   * non-null parent because addView is then called on it.
   */
  @NonNull
  public static ActivityShotPlannerOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself rather than the parent, and
    // that root is what bind casts and searches.
    View root = inflater.inflate(R.layout.activity_shot_planner_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the layout lacks any required id, so a mismatched layout fails here rather
    // than later through a null field.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout; rootView must be a ConstraintLayout or the final
   * cast throws ClassCastException.
   */
  @NonNull
  public static ActivityShotPlannerOverlayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores id before its lookup so that after a break id still holds the one that
      // failed: if btn_next_hole is absent, the first three lookups succeed, id stays
      // R.id.btn_next_hole, and the later views are never searched.
      id = R.id.bottom_container;
      // findChildViewById returns null when no view under rootView has the id; the result type is
      // inferred from the variable, so a view of another class with this id throws
      // ClassCastException here.
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_nav_card;
      MaterialCardView bottomNavCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavCard == null) {
        break missingId;
      }

      id = R.id.btn_back_to_score;
      ImageButton btnBackToScore = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToScore == null) {
        break missingId;
      }

      id = R.id.btn_next_hole;
      ImageButton btnNextHole = ViewBindings.findChildViewById(rootView, id);
      if (btnNextHole == null) {
        break missingId;
      }

      id = R.id.btn_prev_hole;
      ImageButton btnPrevHole = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevHole == null) {
        break missingId;
      }

      id = R.id.btn_select_tee;
      ImageButton btnSelectTee = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectTee == null) {
        break missingId;
      }

      id = R.id.btn_toggle_arcs;
      ImageButton btnToggleArcs = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleArcs == null) {
        break missingId;
      }

      id = R.id.btn_track_shot;
      MaterialButton btnTrackShot = ViewBindings.findChildViewById(rootView, id);
      if (btnTrackShot == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageButton btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.iv_sponsor;
      ShapeableImageView ivSponsor = ViewBindings.findChildViewById(rootView, id);
      if (ivSponsor == null) {
        break missingId;
      }

      id = R.id.ll_dist_pin;
      LinearLayout llDistPin = ViewBindings.findChildViewById(rootView, id);
      if (llDistPin == null) {
        break missingId;
      }

      id = R.id.ll_dist_tee;
      LinearLayout llDistTee = ViewBindings.findChildViewById(rootView, id);
      if (llDistTee == null) {
        break missingId;
      }

      id = R.id.ll_hole_info_clickable;
      LinearLayout llHoleInfoClickable = ViewBindings.findChildViewById(rootView, id);
      if (llHoleInfoClickable == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.overlay;
      ShotPlannerOverlayView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.sponsor_card;
      MaterialCardView sponsorCard = ViewBindings.findChildViewById(rootView, id);
      if (sponsorCard == null) {
        break missingId;
      }

      id = R.id.sponsor_text_container;
      LinearLayout sponsorTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (sponsorTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_dist_pin_unit;
      TextView tvDistPinUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDistPinUnit == null) {
        break missingId;
      }

      id = R.id.tv_dist_pin_val;
      TextView tvDistPinVal = ViewBindings.findChildViewById(rootView, id);
      if (tvDistPinVal == null) {
        break missingId;
      }

      id = R.id.tv_dist_tee_unit;
      TextView tvDistTeeUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDistTeeUnit == null) {
        break missingId;
      }

      id = R.id.tv_dist_tee_val;
      TextView tvDistTeeVal = ViewBindings.findChildViewById(rootView, id);
      if (tvDistTeeVal == null) {
        break missingId;
      }

      id = R.id.tv_hole_number;
      TextView tvHoleNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvHoleNumber == null) {
        break missingId;
      }

      id = R.id.tv_hole_par;
      TextView tvHolePar = ViewBindings.findChildViewById(rootView, id);
      if (tvHolePar == null) {
        break missingId;
      }

      id = R.id.tv_sponsor_name;
      TextView tvSponsorName = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsorName == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null; the arguments must follow the
      // constructor's order, because several share a type and a swap would still compile.
      return new ActivityShotPlannerOverlayBinding((ConstraintLayout) rootView, bottomContainer,
          bottomNavCard, btnBackToScore, btnNextHole, btnPrevHole, btnSelectTee, btnToggleArcs,
          btnTrackShot, btnUndo, ivSponsor, llDistPin, llDistTee, llHoleInfoClickable, mapView,
          overlay, sponsorCard, sponsorTextContainer, tvDistPinUnit, tvDistPinVal, tvDistTeeUnit,
          tvDistTeeVal, tvHoleNumber, tvHolePar, tvSponsorName);
    }
    // getResourceName turns the integer id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in this exception, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
