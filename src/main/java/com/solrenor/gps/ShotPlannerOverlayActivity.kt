/*
 * Shows one golf hole at a time on a hybrid Google map, with an overlay view that draws the tee, a
 * draggable landing point and the pin, and labels that show yards from tee to landing and from
 * landing to pin. On start, it signs in anonymously to the course Firebase auth if needed.
 * startRealTimeUpdates then listens to a course document, and parseHole rebuilds courseHoles from
 * it. loadHole picks the active hole and its tee, and resetLanding places the landing point.
 * recalcMidpoints pushes tee, landing and pin to the overlay, refreshes yardages and optionally
 * reframes the camera. The three positions are plain fields shared by every handler, and shot
 * tracking stores past tee/landing pairs so undo can restore them.
 */
package com.solrenor.gps

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.solrenor.gps.databinding.ActivityShotPlannerOverlayBinding
import com.solrenor.utils.FirebaseUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.ListenerRegistration
import com.google.maps.android.SphericalUtil

/**
 * Passes itself to getMapAsync, so the map can arrive before or after hole data; onMapReady and
 * the snapshot path each handle the other having come first.
 */
class ShotPlannerOverlayActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var binding: ActivityShotPlannerOverlayBinding
    /**
     * Stays null until onMapReady runs; camera code returns early while it is null.
     */
    private var googleMap: GoogleMap? = null

    /**
     * All three positions start at (0,0) and get real values only when loadHole runs.
     */
    private var teeLatLng = LatLng(0.0, 0.0)
    private var landingLatLng = LatLng(0.0, 0.0)
    private var holeLatLng = LatLng(0.0, 0.0)
    
    private var mapCenterLatLng = LatLng(0.0, 0.0)

    /**
     * Zero-based index into courseHoles; it is clamped to the loaded list size when a snapshot
     * arrives.
     */
    private var currentHoleIndex = 0
    /**
     * Rebuilt from scratch on every snapshot and holds only holes that parseHole accepted, so list
     * positions can differ from hole numbers.
     */
    private val courseHoles = ArrayList<HoleData>()
    /**
     * Non-null while a listener is active; onStart checks it so a second listener is never added.
     */
    private var firestoreListener: ListenerRegistration? = null
    
    private var availableTees: List<Tee> = emptyList()
    private var currentTeeIndex = 0
    /**
     * Remembered across holes, so the same named tee is picked again on later holes when one
     * exists.
     */
    private var lastSelectedTeeName: String? = null
    
    private var isUpdatingFields = false
    
    /**
     * Each entry is the (tee, landing) pair that was current when Track Shot was pressed; undo
     * pops the last one.
     */
    private val shotHistory = ArrayList<Pair<LatLng, LatLng>>()
    
    /**
     * Represents a sponsor that should be displayed on the planner.
     */
    data class Sponsor(
        val imageUrl: String?,
        val name: String?,
        val url: String?
    )

    /**
     * Internal representation of a hole's data, aggregated for the planner.
     */
    private data class HoleData(
        val holeNumber: String,
        val par: Int?,
        val lat: Double,
        val lng: Double,
        val tees: List<Tee>,
        val pivots: List<LatLng> = emptyList(),
        val sponsor: Sponsor? = null
    )

    /**
     * Represents a single tee box for a hole.
     */
    data class Tee(
        val name: String,
        val color: String,
        val lat: Double,
        val lng: Double,
        val par: Int? = null
    )

    companion object {
        // Matched in onRequestPermissionsResult to recognise the location request.
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1001
    }

    /**
     * Lifecycle method called when the activity is first created.
     * Initializes the UI, sets up listeners, and initializes the map view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
        binding = ActivityShotPlannerOverlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // --- Data Extraction ---
        val startingHole = intent.getIntExtra("startingHole", 1)
        // Converts the 1-based extra to an index, e.g. startingHole 5 gives 4, and 0 or negative
        // gives 0; a value past the last hole is clamped later in the snapshot handler.
        currentHoleIndex = if (startingHole > 0) startingHole - 1 else 0

        // --- Map Initialization ---
        binding.mapView.onCreate(savedInstanceState)
        // The callback comes later, so loadHole may run first and skip the camera move; onMapReady
        // then performs it.
        binding.mapView.getMapAsync(this)

        // --- Navigation Listeners ---
        binding.btnBackToScore.setOnClickListener { finish() }

        // --- Overlay Toggles ---
        binding.btnToggleArcs.setOnClickListener {
            // Flips the overlay's arc flag and dims the button to half alpha when arcs are off.
            val newState = !binding.overlay.showDistanceArcs
            binding.overlay.showDistanceArcs = newState
            binding.btnToggleArcs.alpha = if (newState) 1.0f else 0.5f
        }

        binding.btnNextHole.setOnClickListener { navigateHole(1) }
        binding.btnPrevHole.setOnClickListener { navigateHole(-1) }
        
        // Shows the hole jumper dialog when tapping the header card
        binding.bottomNavCard.setOnClickListener {
            showHoleJumperDialog()
        }
        binding.llHoleInfoClickable.setOnClickListener {
            showHoleJumperDialog()
        }
        
        binding.btnTrackShot.setOnClickListener {
            // Records the shot before the landing point becomes the next tee, so undo can restore
            // both positions.
            shotHistory.add(teeLatLng to landingLatLng)
            binding.overlay.shotHistory = shotHistory.toList()
            
            teeLatLng = landingLatLng
            
            val distToHoleMeters = SphericalUtil.computeDistanceBetween(teeLatLng, holeLatLng)
            // Converts meters to yards, e.g. 100 m gives about 109.4 yd.
            val distToHoleYds = distToHoleMeters * 1.09361
            
            // From the new tee, a pin within 150 yd becomes the landing point. Otherwise the next
            // landing lies along the tee-to-pin heading: 230 m if the pin is over 250 m away, else
            // 60% of the distance, e.g. 200 m (about 219 yd) gives 120 m.
            landingLatLng = if (distToHoleYds <= 150.0) {
                holeLatLng 
            } else {
                val defaultMeters = if (distToHoleMeters > 250.0) 230.0 else distToHoleMeters * 0.6
                val heading = SphericalUtil.computeHeading(teeLatLng, holeLatLng)
                SphericalUtil.computeOffset(teeLatLng, defaultMeters, heading)
            }
            
            // The camera is left where the user has it; only the overlay and yardages refresh.
            recalcMidpoints(moveCamera = false)
            binding.btnUndo.visibility = View.VISIBLE
        }

        // Tracking is offered only when the caller passes gpsActive true.
        if (!intent.getBooleanExtra("gpsActive", false)) {
            binding.btnTrackShot.visibility = View.GONE
        }

        binding.btnUndo.setOnClickListener {
            if (shotHistory.isNotEmpty()) {
                // The popped pair restores the tee and landing from before that Track Shot press.
                val lastShot = shotHistory.removeAt(shotHistory.size - 1)
                binding.overlay.shotHistory = shotHistory.toList()
                
                teeLatLng = lastShot.first
                landingLatLng = lastShot.second
                
                recalcMidpoints(moveCamera = false)
                
                // Undo hides once no shots remain, matching its hidden state after loadHole.
                if (shotHistory.isEmpty()) {
                    binding.btnUndo.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Called when the Google Map is ready for use.
     * Configures map settings and requests location permissions if needed.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isZoomGesturesEnabled = true
        map.uiSettings.isScrollGesturesEnabled = true
        // Rotation and tilt gestures are off because updateCamera sets the bearing itself, from
        // tee toward pin.
        map.uiSettings.isRotateGesturesEnabled = false
        map.uiSettings.isTiltGesturesEnabled = false
        map.mapType = GoogleMap.MAP_TYPE_HYBRID
        
        val density = resources.displayMetrics.density
        // 60 dp top and 150 dp bottom padding keep centering clear of the overlay cards, e.g.
        // density 3 gives 180 px and 450 px.
        val topPadding = (60 * density).toInt()
        val bottomPadding = (150 * density).toInt()
        map.setPadding(0, topPadding, 0, bottomPadding)
        
        // Baseline minimum zoom; updateCamera raises it per hole and resets it to 14 first.
        map.setMinZoomPreference(14f)
        enableMyLocation(map)

        binding.overlay.map = map
        
        // A drag only moves the landing point and updates yardages; tee, pin and camera stay
        // unchanged.
        binding.overlay.onLandingMoved = { newLatLng ->
             landingLatLng = newLatLng
             updateDistances()
        }
        
        // The overlay is redrawn on every camera move and at rest, so its drawing keeps pace with
        // the map.
        map.setOnCameraIdleListener { binding.overlay.invalidate() }
        map.setOnCameraMoveListener { binding.overlay.invalidate() }

        // A hole loaded before the map was ready gets its camera move now.
        if (courseHoles.isNotEmpty()) recalcMidpoints(moveCamera = true)
    }

    private fun enableMyLocation(map: GoogleMap) {
        // If neither fine nor coarse location is granted, both are requested and the method
        // returns. The layer is then enabled from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
            return
        }
        map.isMyLocationEnabled = true
        // The built-in locate button stays hidden even when the location layer is on.
        map.uiSettings.isMyLocationButtonEnabled = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Fine or coarse location is enough for the location layer.
            if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                // If the map is not ready yet, nothing happens here, and onMapReady makes its own
                // enableMyLocation call.
                googleMap?.let { enableMyLocation(it) }
            }
        }
    }
    
    private fun navigateHole(offset: Int) {
        if (courseHoles.isEmpty()) return
        val newIndex = currentHoleIndex + offset
        // Clamps to the list ends, e.g. at index 17 of 18 holes, +1 stays at 17. The equality
        // check then skips reloading, so shot history is not wiped at either end.
        val nextIndex = if (newIndex < 0) 0 else if (newIndex >= courseHoles.size) courseHoles.size - 1 else newIndex
        
        if (nextIndex != currentHoleIndex) {
            loadHole(nextIndex)
        }
    }

    private fun loadHole(index: Int) {
        // Out-of-range indices are ignored without a message.
        if (index < 0 || index >= courseHoles.size) return
        currentHoleIndex = index
        val hole = courseHoles[index]
        
        // Shot history belongs to one hole and is cleared before the new hole's positions are set.
        shotHistory.clear()
        binding.overlay.shotHistory = emptyList()
        binding.btnUndo.visibility = View.GONE
        
        holeLatLng = LatLng(hole.lat, hole.lng)
        
        availableTees = hole.tees
        
        // --- Tee Selection Logic ---
        if (availableTees.isNotEmpty()) {
            currentTeeIndex = 0
            // Picks the tee whose name matches the last user choice, else the first tee.
            if (lastSelectedTeeName != null) {
                val idx = availableTees.indexOfFirst { it.name == lastSelectedTeeName }
                if (idx != -1) currentTeeIndex = idx
                // If it doesn't exist, we just keep currentTeeIndex = 0
            }
            teeLatLng = LatLng(availableTees[currentTeeIndex].lat, availableTees[currentTeeIndex].lng)
            binding.btnSelectTee.visibility = View.VISIBLE
            // The listener is set again on each load; it reads availableTees when tapped.
            binding.btnSelectTee.setOnClickListener { showTeeSelectionDialog() }
            
            // Apply color to button and UI
            try {
                // parseColor throws on an unreadable colour string; the catch then leaves the
                // previous tee colour on the button and overlay.
                val teeColor = Color.parseColor(availableTees[currentTeeIndex].color)
                binding.btnSelectTee.setColorFilter(teeColor)
                binding.overlay.teeColor = teeColor
            } catch (e: Exception) { /* Ignore */ }
        } else {
            binding.btnSelectTee.visibility = View.GONE
        }
        
        binding.tvHoleNumber.text = getString(R.string.hole_short_header_format, hole.holeNumber)
        
        val selectedTee = availableTees.getOrNull(currentTeeIndex)
        // A tee-specific par overrides the hole par.
        val displayPar = selectedTee?.par ?: hole.par
        updateParDisplay(displayPar)

        renderSponsor(hole.sponsor)
        
        // Must run after tee and pin are set, because it measures between them. recalcMidpoints
        // then pushes tee and pin to the overlay and frames the camera.
        resetLanding()
        
        recalcMidpoints(moveCamera = true)

        // Prev and Next are disabled and faded at the first and last loaded hole.
        binding.btnPrevHole.isEnabled = (currentHoleIndex > 0)
        binding.btnPrevHole.alpha = if (currentHoleIndex > 0) 1.0f else 0.3f
        binding.btnNextHole.isEnabled = (currentHoleIndex < courseHoles.size - 1)
        binding.btnNextHole.alpha = if (currentHoleIndex < courseHoles.size - 1) 1.0f else 0.3f
    }

    /**
     * Picks a starting landing point. Within 150 yd of the pin it uses the pin; otherwise it uses
     * the hole's first pivot, or else the plain average of the tee and pin coordinates. For
     * example, tee (10, 20) and pin (10.002, 20.004) give (10.001, 20.002).
     */
    private fun resetLanding() {
         val distToHole = SphericalUtil.computeDistanceBetween(teeLatLng, holeLatLng)
         val distYds = distToHole * 1.09361
         
         if (distYds <= 150.0) {
             landingLatLng = holeLatLng
         } else {
             val pivot = courseHoles.getOrNull(currentHoleIndex)?.pivots?.firstOrNull()
             if (pivot != null) {
                 landingLatLng = pivot
             } else {
                 landingLatLng = LatLng((teeLatLng.latitude + holeLatLng.latitude) / 2, (teeLatLng.longitude + holeLatLng.longitude) / 2)
             }
         }
         
         // Only the landing is pushed here; callers follow with recalcMidpoints to push tee and
         // pin.
         binding.overlay.landing = landingLatLng
         binding.overlay.invalidate()
         updateDistances()
    }

    /**
     * Single refresh point for the overlay and yardage labels. With moveCamera and a ready map, it
     * reframes along the tee-to-pin heading so the tee sits at the bottom and the pin at the top.
     */
    private fun recalcMidpoints(moveCamera: Boolean = true) {
         binding.overlay.tee = teeLatLng
         binding.overlay.landing = landingLatLng
         binding.overlay.hole = holeLatLng
         binding.overlay.invalidate()
         
         updateDistances()

         if (moveCamera && googleMap != null) {
             val heading = SphericalUtil.computeHeading(teeLatLng, holeLatLng).toFloat()
             updateCamera(heading)
         }
    }

    private fun updateCamera(bearing: Float) {
         val map = googleMap ?: return
         // Cancels any running animation and resets the minimum zoom to 14, so the previous hole's
         // raised minimum cannot block the new framing.
         map.stopAnimation()
         map.setMinZoomPreference(14f)
         
         // Moving half the tee-to-pin distance along the bearing gives the point midway between
         // tee and pin.
         val center = SphericalUtil.computeOffset(teeLatLng, SphericalUtil.computeDistanceBetween(teeLatLng, holeLatLng) / 2, bearing.toDouble())

         // Height left for the hole after subtracting the space taken by the overlay cards
         val density = resources.displayMetrics.density
         // Height kept for the overlay cards: 210 dp plus 200 px, e.g. 830 px at density 3.
         val reservedHeight = (210 * density).toInt() + 200
         
         // Before layout the MapView height is 0, so the full screen height is used instead.
         val availableHeight = (if (binding.mapView.height > 0) binding.mapView.height else resources.displayMetrics.heightPixels) - reservedHeight
         val distance = SphericalUtil.computeDistanceBetween(teeLatLng, holeLatLng)
         
         if (availableHeight > 0 && distance > 0) {
             // Fits the full tee-to-pin distance into the available pixels. The zoom comes from
             // the Web Mercator ground resolution at this latitude, log2(C / metersPerPixel). For
             // example, 400 m over 1600 px is 0.25 m/px; at the equator that gives about 19.26,
             // and subtracting 1.8 gives 17.46, a view about 3.5 times wider.
             val metersPerPixel = distance / availableHeight
             val lat = center.latitude
             val C = 156543.03392 * Math.cos(Math.toRadians(lat))
             val zoomFormula = Math.log(C / metersPerPixel) / Math.log(2.0)
             val targetZoom = (zoomFormula - 1.8).toFloat()

             // Raises the minimum zoom to the target, so the user cannot zoom out past this
             // framing until the next updateCamera.
             map.setMinZoomPreference(targetZoom)
             val cameraPosition = CameraPosition.Builder()
                 .target(center)
                 .zoom(targetZoom) 
                 .bearing(bearing)
                 .build()
             map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 800, null)
         } else {
             // Used when no height is available or tee and pin coincide. It frames both points
             // with 100 px padding; newLatLngBounds can throw before the map is laid out, and the
             // exception is swallowed, leaving the camera as is.
             val builder = LatLngBounds.Builder()
             builder.include(teeLatLng)
             builder.include(holeLatLng)
             try { 
                 map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100)) 
             } catch(e: Exception) {}
         }
    }

    private fun updateParDisplay(par: Int?) {
        // A missing par or a par of 0 hides the label.
        if (par == null || par == 0) {
            binding.tvHolePar.visibility = View.GONE
            return
        }
        binding.tvHolePar.text = getString(R.string.par_short_header_format, par)
        binding.tvHolePar.visibility = View.VISIBLE
    }

    /**
     * The card shows only when an image URL is present. Name and link are optional, and the card
     * becomes clickable only when a URL exists.
     */
    private fun renderSponsor(sponsor: Sponsor?) {
        if (sponsor != null && !sponsor.imageUrl.isNullOrBlank()) {
            binding.sponsorCard.visibility = View.VISIBLE
            Glide.with(this)
                .load(sponsor.imageUrl)
                .fitCenter()
                .into(binding.ivSponsor)

            if (!sponsor.name.isNullOrBlank()) {
                binding.tvSponsorName.text = sponsor.name
                binding.tvSponsorName.visibility = View.VISIBLE
            } else {
                binding.tvSponsorName.visibility = View.GONE
            }

            val clickTarget: View.OnClickListener? = if (!sponsor.url.isNullOrBlank()) {
                View.OnClickListener {
                    try {
                        // If no app can open the URL, the exception is logged and the tap does
                        // nothing.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.url)))
                    } catch (e: Exception) {
                        Log.e("ShotPlanner", "Unable to open sponsor url", e)
                    }
                }
            } else {
                null
            }
            binding.sponsorCard.isClickable = clickTarget != null
            binding.sponsorCard.isFocusable = clickTarget != null
            binding.sponsorCard.setOnClickListener(clickTarget)
        } else {
            // Make invisible but keep the space
            binding.sponsorCard.visibility = View.INVISIBLE
            binding.tvSponsorName.visibility = View.GONE
            Glide.with(this).clear(binding.ivSponsor)
            binding.sponsorCard.setOnClickListener(null)
            binding.sponsorCard.isClickable = false
            binding.sponsorCard.isFocusable = false
        }
    }

    /**
     * Both values are shown in yards, rounded to whole numbers with %.0f in the default locale.
     */
    private fun updateDistances() {
         val distTeeLanding = SphericalUtil.computeDistanceBetween(teeLatLng, landingLatLng)
         val distLandingPin = SphericalUtil.computeDistanceBetween(landingLatLng, holeLatLng)
         binding.tvDistPinVal.text = String.format("%.0f", distLandingPin * 1.09361)
         binding.tvDistTeeVal.text = String.format("%.0f", distTeeLanding * 1.09361)
    }

    /**
     * Establishes a real-time listener to the Firestore 'courses' collection.
     * Filters by courseId if provided, otherwise by clientCode.
     * Parses the 'holes' field, which may be a list or a map keyed by hole index.
     */
    private fun startRealTimeUpdates() {
        val courseId = intent.getStringExtra("courseId")
        val clientCode = intent.getStringExtra("clientCode")
        
        // courseId takes precedence over clientCode; with neither set, no listener is registered
        // and no holes ever load.
        val query = if (!courseId.isNullOrEmpty()) {
            FirebaseUtils.getCourseFirestore(this).collection("courses")
                .whereEqualTo(FieldPath.documentId(), courseId).limit(1)
        } else if (!clientCode.isNullOrEmpty()) {
            FirebaseUtils.getCourseFirestore(this).collection("courses")
                .whereEqualTo("clientCode", clientCode).limit(1)
        } else {
            Log.e("ShotPlanner", "No clientCode or courseId found")
            return
        }
        
        // Each snapshot rebuilds courseHoles and reloads the current hole. Any remote change
        // therefore resets the tee, landing point and shot history.
        firestoreListener = query.addSnapshotListener { snapshots, e ->
            if (e != null) { Log.e("ShotPlanner", "Listen failed", e); return@addSnapshotListener }
            if (snapshots != null && !snapshots.isEmpty) {
                // Only the first document is read, matching limit(1) on both queries.
                val doc = snapshots.documents[0]
                val holesData: Any? = doc.get("holes")
                
                // Cleared before parsing. If holes is missing or of another type, the list stays
                // empty and no reload happens.
                courseHoles.clear()
                
                // Build a lookup map: teeDefinition ID -> definition
                @Suppress("UNCHECKED_CAST")
                val teeDefinitions = doc.get("teeDefinitions") as? List<Map<String, Any?>>
                
                // Definitions without a string id are left out of the map but stay reachable by
                // position in parseHole.
                val teeDefMap = mutableMapOf<String, Map<String, Any?>>()
                if (teeDefinitions != null) {
                    for (td in teeDefinitions) {
                        val tdId = td["id"] as? String
                        if (tdId != null) teeDefMap[tdId] = td
                    }
                }
                
                if (holesData is List<*>) {
                    for ((index, item) in holesData.withIndex()) {
                        parseHole(teeDefMap, teeDefinitions, index, item)
                    }
                } else if (holesData is Map<*, *>) {
                    // Handle Map structure where keys are hole indices
                    // Sort numeric keys to keep hole order
                    val sortedKeys = holesData.keys.mapNotNull { it.toString().toIntOrNull() }.sorted()
                    for (key in sortedKeys) {
                        val item = holesData[key.toString()]
                        parseHole(teeDefMap, teeDefinitions, key, item)
                    }
                }
                
                // Trigger map rendering if data is found
                if (courseHoles.isNotEmpty()) {
                    // Clamp the current index to the loaded holes
                    if (currentHoleIndex >= courseHoles.size) currentHoleIndex = courseHoles.size - 1
                    runOnUiThread { loadHole(currentHoleIndex) }
                }
            }
        }
    }
    
    /**
     * Parses a single hole map into a HoleData object.
     * Skips holes and tees without valid coordinates.
     */
    private fun parseHole(
        teeDefMap: Map<String, Map<String, Any?>>, 
        teeDefinitions: List<Map<String, Any?>>?,
        index: Int, 
        holeData: Any?
    ) {
        // Entries that are not maps are skipped.
        val holeMap = holeData as? Map<*, *> ?: return
        
        val par = (holeMap["par"] as? Number)?.toInt()
        
        val pinMap = holeMap["pin"] as? Map<*, *>
        // A missing pin reads as (0,0), and the check below drops the hole.
        val lat = (pinMap?.get("lat") as? Number)?.toDouble() ?: 0.0
        val lng = (pinMap?.get("lng") as? Number)?.toDouble() ?: 0.0
        
        // Skip holes with no valid center location
        if (lat == 0.0 && lng == 0.0) return
        
        @Suppress("UNCHECKED_CAST")
        val teesList = holeMap["tees"] as? List<Map<String, Any?>>
        val holeTees = mutableListOf<Tee>()
        teesList?.forEachIndexed { teeIdx, teeMap ->
            val tLat = (teeMap["lat"] as? Number)?.toDouble()
            val tLng = (teeMap["lng"] as? Number)?.toDouble()
            // Resolve name/color: teeDefinitions lookup first, then embedded data
            val teeDefId = teeMap["id"] as? String
            // With an id, the tee's definition is found by id; without one, by the tee's position
            // in teeDefinitions.
            val tDefData = if (teeDefId != null) teeDefMap[teeDefId] 
                           else teeDefinitions?.getOrNull(teeIdx)
            val tPar = (teeMap["par"] as? Number)?.toInt()
            // Name and colour come first from the definition, then from the tee itself, then a
            // fallback such as "Tee 2" or black.
            val tName = (tDefData?.get("name") as? String) 
                        ?: (teeMap["name"] as? String) 
                        ?: "Tee ${teeIdx + 1}"
            val tColor = (tDefData?.get("color") as? String) 
                         ?: (teeMap["color"] as? String) 
                         ?: "#000000"
            
            // Only add tees with valid coordinates
            if (tLat != null && tLng != null && tLat != 0.0 && tLng != 0.0) {
                holeTees.add(Tee(tName, tColor, tLat, tLng, tPar))
            }
        }
        
        // Parse pivots
        @Suppress("UNCHECKED_CAST")
        val pivotsList = holeMap["pivots"] as? List<Map<String, Any?>>
        val pivotLatLngs = mutableListOf<LatLng>()
        pivotsList?.forEach { pMap ->
            val plat = (pMap["lat"] as? Number)?.toDouble()
            val plng = (pMap["lng"] as? Number)?.toDouble()
            if (plat != null && plng != null && plat != 0.0 && plng != 0.0) {
                pivotLatLngs.add(LatLng(plat, plng))
            }
        }
        
        // Parse sponsor
        val sponsorMap = holeMap["sponsor"] as? Map<*, *>
        val sponsor = sponsorMap?.let { sm ->
            val imageUrl = (sm["imageUrl"] as? String) ?: (sm["image_url"] as? String)
            val sponsorName = sm["name"] as? String
            val sponsorUrl = sm["url"] as? String
            // A sponsor entry with no image, name or URL becomes null; renderSponsor later also
            // needs an image to show it.
            if (imageUrl.isNullOrBlank() && sponsorName.isNullOrBlank() && sponsorUrl.isNullOrBlank()) null
            else Sponsor(imageUrl = imageUrl, name = sponsorName, url = sponsorUrl)
        }
        
        // Final check: ensure we have something to show
        if (holeTees.isNotEmpty()) {
             // The number comes from the list position or map key, so skipped holes leave gaps.
             // For example, if entry 2 is dropped, the labels read "1", "2", "4" at indices 0, 1,
             // 2. Holes without a usable tee are not added.
             courseHoles.add(HoleData((index + 1).toString(), par, lat, lng, holeTees, pivotLatLngs, sponsor))
        }
    }

    /**
     * Displays a formatted list of holes for quick navigation.
     */
    private fun showHoleJumperDialog() {
        if (courseHoles.isEmpty()) return
        
        val holeLabels = courseHoles.map {
            // Uses the first tee's par, not the selected tee's, falling back to the hole par.
            val displayPar = it.tees.firstOrNull()?.par ?: it.par
            if (displayPar != null && displayPar != 0) {
                getString(R.string.jump_to_hole_item, it.holeNumber, displayPar)
            } else {
                "${getString(R.string.hole_display)} ${it.holeNumber}"
            }
        }.toTypedArray()
        
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.jump_to_hole_title))
            .setItems(holeLabels) { _, which ->
                loadHole(which)
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    /**
     * Displays a bottom sheet for selecting one of the hole's tees.
     * Updates tee coordinates and recalculates distances.
     */
    private fun showTeeSelectionDialog() {
        if (availableTees.isEmpty()) return
        
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_tee_selection, null)
        dialog.setContentView(view)
        
        // Make the default sheet container transparent
        dialog.setOnShowListener {
            val bottomSheetDialog = it as? BottomSheetDialog
            val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
        
        val container = view.findViewById<LinearLayout>(R.id.teeContainer)
        view.findViewById<View>(R.id.btnCancelTeeSelection).setOnClickListener { dialog.dismiss() }
        
        val inflater = LayoutInflater.from(this)
        availableTees.forEachIndexed { index, tee ->
            val row = inflater.inflate(R.layout.item_tee_row, container, false)
            val tvName = row.findViewById<TextView>(R.id.tvTeeName)
            val ivColor = row.findViewById<ImageView>(R.id.ivTeeColor)
            val ivCheck = row.findViewById<ImageView>(R.id.ivSelectedCheck)
            
            tvName.text = tee.name
            try {
                ivColor.setColorFilter(Color.parseColor(tee.color))
            } catch (e: Exception) {
                ivColor.setColorFilter(Color.DKGRAY)
            }
            
            // The current tee gets a check mark, bold text and full alpha; the others are faded to
            // 0.7.
            if (index == currentTeeIndex) {
                ivCheck.visibility = View.VISIBLE
                tvName.setTypeface(null, android.graphics.Typeface.BOLD)
                row.alpha = 1.0f
            } else {
                ivCheck.visibility = View.GONE
                tvName.setTypeface(null, android.graphics.Typeface.NORMAL)
                row.alpha = 0.7f
            }
            
            row.setOnClickListener {
                currentTeeIndex = index
                // Storing the name lets loadHole keep this tee choice on later holes.
                lastSelectedTeeName = tee.name
                teeLatLng = LatLng(tee.lat, tee.lng)
                
                try {
                    val teeColor = Color.parseColor(tee.color)
                    binding.btnSelectTee.setColorFilter(teeColor)
                    binding.overlay.teeColor = teeColor
                } catch (e: Exception) {}
                
                val selectedTee = availableTees[index]
                val displayPar = selectedTee.par ?: courseHoles[currentHoleIndex].par
                updateParDisplay(displayPar)
                
                // The landing is recomputed from the new tee before the overlay and camera
                // refresh.
                resetLanding()
                recalcMidpoints(moveCamera = true)
                dialog.dismiss()
            }
            container.addView(row)
        }
        
        dialog.show()
    }

    /**
     * MapView needs each activity lifecycle call forwarded to it.
     */
    override fun onResume() { super.onResume(); binding.mapView.onResume() }
    override fun onStart() { 
        super.onStart()
        binding.mapView.onStart()
        
        // Uses the course-specific auth. When already signed in, the listener starts at once
        // unless it is already active; otherwise sign-in runs first.
        val courseAuth = FirebaseUtils.getCourseAuth(this)
        if (courseAuth.currentUser != null) {
            if (firestoreListener == null) startRealTimeUpdates()
            return
        }
        
        Log.d("ShotPlanner", "Signing in anonymously to secondary app...")
        courseAuth.signInAnonymously()
            .addOnSuccessListener {
                Log.d("ShotPlanner", "Sign in successful. User: ${courseAuth.currentUser?.uid}")
                // Left before sign-in ended, the screen starts listening on its next onStart.
                if (firestoreListener == null && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) startRealTimeUpdates()
            }
            .addOnFailureListener { 
                Log.e("ShotPlanner", "Sign in failed", it)
            }
    }
    /**
     * Removing and nulling the listener on stop lets onStart register a fresh one, which reloads
     * the course.
     */
    override fun onStop() { binding.mapView.onStop(); super.onStop(); firestoreListener?.remove(); firestoreListener = null }
    override fun onPause() { binding.mapView.onPause(); super.onPause() }
    override fun onLowMemory() { super.onLowMemory(); binding.mapView.onLowMemory() }
    override fun onDestroy() { binding.mapView.onDestroy(); super.onDestroy() }
    override fun onSaveInstanceState(outState: Bundle) { super.onSaveInstanceState(outState); binding.mapView.onSaveInstanceState(outState) }
}
