/*
 * Draws a golf shot-planning overlay on top of a GoogleMap and lets the user drag the landing
 * point. Each draw converts the tee, landing and hole coordinates to pixels through the map's
 * current projection. It then paints optional distance arcs, past shot lines, two guide lines cut
 * at the landing ring, the tee dot and a flag at the hole. `map` must be set first: until then
 * nothing is drawn and touches are not consumed. Assigning `tee`, `landing` or `hole` does not
 * redraw by itself.
 */
package com.solrenor.gps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

import kotlin.Pair
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Fills the whole map area and projects geographic points itself, so it stays aligned only if it
 * is drawn again whenever the camera moves.
 */
class ShotPlannerOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Geographic points
    var map                       : GoogleMap?        = null
    /**
     * Plain properties with no setter, so after changing these the caller must trigger
     * `invalidate()` for the change to show.
     */
    var tee                       : LatLng            = LatLng(-26.7932, -65.2791)
    var landing                   : LatLng            = LatLng(-26.7928, -65.2786)
    var hole                      : LatLng            = LatLng(-26.7922, -65.2778)
    var showDistanceArcs          : Boolean   = true
        set(value) { field = value; invalidate() }
    /**
     * Called on every ACTION_MOVE of a drag, after `landing` has already been replaced by the new
     * position.
     */
    var onLandingMoved            : ((LatLng) -> Unit)?   = null
    /**
     * The initializer writes the backing field directly, so this setter first runs on a later
     * assignment, when `teePaint` already exists.
     */
    var teeColor                  : Int               = ContextCompat.getColor(context, android.R.color.white)
        set(value) { field = value; teePaint.color = value; invalidate() }
    private val linePaint    = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color       = ContextCompat.getColor(context, android.R.color.white)
        strokeWidth = context.dp(2f)
        style       = Paint.Style.STROKE
    }

    // Tee dot – fill set by teeColor setter, stroke always white
    private val teePaint    = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = teeColor
        style = Paint.Style.FILL
    }
    private val teeStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color       = ContextCompat.getColor(context, android.R.color.white)
        style       = Paint.Style.STROKE
        strokeWidth = context.dp(1.5f)
    }

    // Landing pin
    private val landingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.transparent)
        style = Paint.Style.FILL
    }
    /**
     * When the drawable cannot be loaded this is null, and `onDraw` skips the flag.
     */
    private val flagDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_flag)?.apply {
        setTint(ContextCompat.getColor(context, android.R.color.white))
    }

    // Shot history
    var shotHistory: List<Pair<LatLng, LatLng>> = emptyList()
        set(value) { field = value; invalidate() }
    private val historyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color       = ContextCompat.getColor(context, R.color.dark_red_color)
        strokeWidth = context.dp(4f)
        style       = Paint.Style.STROKE
        strokeCap   = Paint.Cap.ROUND
    }

    // Landing circle ring
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color       = ContextCompat.getColor(context, android.R.color.white)
        style       = Paint.Style.STROKE
        strokeWidth = context.dp(2f)
    }

    // Distance arcs
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style       = Paint.Style.STROKE
        strokeWidth = context.dp(1.5f)
    }

    // Touch / drag
    private val dragRadius   = context.dp(24f)
    private val anchorRadius = context.dp(8f)
    /**
     * Used both as the ring radius and as the distance by which the guide lines are cut short at
     * the landing point.
     */
    private val landingRadius = context.dp(12f)
    private var draggingLanding = false


    companion object {
        /**
         * Paired by index with `ARC_COLORS`; the first entry is the 50 yd arc.
         */
        private val ARC_DISTANCES_YARDS = listOf(50, 100, 150, 200, 250, 300)
        private val ARC_COLORS          = listOf(
            0xFF81D4FA.toInt(),   // 50  yd
            0xFFFFCC80.toInt(),   // 100 yd
            0xFFA5D6A7.toInt(),   // 150 yd
            0xFF90CAF9.toInt(),   // 200 yd
            0xFFEF9A9A.toInt(),   // 250 yd
            0xFFCE93D8.toInt()    // 300 yd
        )
        /**
         * 20 segments give 21 points across a 60° span, which is one point every 3°.
         */
        private const val ARC_SEGS        = 20
        private const val ARC_SPREAD_DEG  = 60.0
        private const val YARDS_TO_METERS = 0.9144
    }

    // Drawing
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Without a map or projection, nothing is drawn.
        val proj: Projection  = map?.projection ?: return

        // Arcs are painted first, so history lines, guide lines and markers draw over them.
        if (showDistanceArcs) drawDistanceArcs(canvas, proj)

        // Shot history lines
        shotHistory.forEach { (from, to) ->
            val s = proj.toScreenLocation(from)
            val e = proj.toScreenLocation(to)
            canvas.drawLine(s.x.toFloat(), s.y.toFloat(), e.x.toFloat(), e.y.toFloat(), historyPaint)
        }

        // Convert geographic → screen pixels
        val teeS     = proj.toScreenLocation(tee).let     { PointF(it.x.toFloat(), it.y.toFloat()) }
        val landingS = proj.toScreenLocation(landing).let { PointF(it.x.toFloat(), it.y.toFloat()) }
        val holeS    = proj.toScreenLocation(hole).let    { PointF(it.x.toFloat(), it.y.toFloat()) }

        // Direction vectors for trimming lines at the landing circle edge
        val angle1 = atan2((landingS.y - teeS.y).toDouble(),   (landingS.x - teeS.x).toDouble())
        val trimmedEnd1 = PointF(
            (landingS.x - landingRadius * cos(angle1)).toFloat(),
            (landingS.y - landingRadius * sin(angle1)).toFloat()
        )
        // Same idea in the other direction: the second line starts `landingRadius` past the
        // landing centre, heading toward the hole.
        val angle2 = atan2((holeS.y - landingS.y).toDouble(), (holeS.x - landingS.x).toDouble())
        val trimmedStart2 = PointF(
            (landingS.x + landingRadius * cos(angle2)).toFloat(),
            (landingS.y + landingRadius * sin(angle2)).toFloat()
        )

        // Tee → edge of landing ring
        canvas.drawLine(teeS.x, teeS.y, trimmedEnd1.x, trimmedEnd1.y, linePaint)

        // Edge of landing ring → hole
        canvas.drawLine(trimmedStart2.x, trimmedStart2.y, holeS.x, holeS.y, linePaint)

        // Tee dot (filled + white ring)
        canvas.drawCircle(teeS.x, teeS.y, anchorRadius, teePaint)
        canvas.drawCircle(teeS.x, teeS.y, anchorRadius, teeStrokePaint)

        // Landing white ring, flag icon above the hole
        canvas.drawCircle(landingS.x, landingS.y, landingRadius, ringPaint)
        flagDrawable?.let { d ->
            val dp24 = context.dp(24f).toInt()
            // The flag is a 24dp square, centred horizontally on the hole, with its bottom edge on
            // the hole point so the icon stands above it.
            val left = holeS.x.toInt() - dp24 / 2
            val top  = holeS.y.toInt() - dp24
            d.setBounds(left, top, holeS.x.toInt() + dp24 / 2, holeS.y.toInt())
            d.draw(canvas)
        }
    }

    private fun drawDistanceArcs(canvas: Canvas, proj: Projection) {
        // Arcs are centred on the tee→hole heading, and any arc radius at or beyond this distance
        // is skipped.
        val holeM   = SphericalUtil.computeDistanceBetween(hole, tee)
        val heading = SphericalUtil.computeHeading(tee, hole)

        ARC_DISTANCES_YARDS.forEachIndexed { idx, yd ->
            val radiusM = yd * YARDS_TO_METERS
            // Works as a `continue`. Example: with the hole 130 m away, 150 yd (137.16 m) and
            // every longer arc are dropped.
            if (radiusM >= holeM) return@forEachIndexed

            // The arc's midpoint on the heading; it is used only to place the yardage label.
            val center   = SphericalUtil.computeOffset(tee, radiusM, heading)
            val halfSpan = ARC_SPREAD_DEG / 2
            val step     = ARC_SPREAD_DEG / ARC_SEGS

            val path   = Path()
            var isFirst = true
            for (i in 0..ARC_SEGS) {
                // Runs from heading−30° to heading+30° in 3° steps, with each point exactly
                // `radiusM` from the tee.
                val bearing = heading - halfSpan + step * i
                val arcGeo  = SphericalUtil.computeOffset(tee, radiusM, bearing)
                val p       = proj.toScreenLocation(arcGeo)
                if (isFirst) { path.moveTo(p.x.toFloat(), p.y.toFloat()); isFirst = false }
                else          { path.lineTo(p.x.toFloat(), p.y.toFloat()) }
            }

            // OR-ing in 0xFF000000 forces the colour fully opaque; an index past the colour list
            // falls back to white.
            arcPaint.color = if (idx < ARC_COLORS.size) (ARC_COLORS[idx] or 0xFF000000.toInt())
            else Color.WHITE
            canvas.drawPath(path, arcPaint)

            val c = proj.toScreenLocation(center)
            // A new label paint is built for every arc on every draw. The shadow keeps the white
            // text readable on light map tiles.
            val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color     = Color.WHITE
                textSize  = context.dp(10f)
                textAlign = Paint.Align.CENTER
                setShadowLayer(3f, 0f, 0f, Color.BLACK)
            }
            // The label sits 4dp above the arc midpoint, centred horizontally.
            canvas.drawText(yd.toString(), c.x.toFloat(), c.y - context.dp(4f), labelPaint)
        }
    }

    // Touch – drag landing anchor
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false with no map lets the touch fall through to whatever is underneath.
        val proj: Projection = map?.projection ?: return false
        val landingScreen = proj.toScreenLocation(landing)

        fun distToLanding(x: Float, y: Float): Double {
            val dx = x - landingScreen.x
            val dy = y - landingScreen.y
            return hypot(dx.toDouble(), dy.toDouble())
        }

        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true only on a hit claims the gesture so the later MOVE events arrive
                // here. A miss returns false and leaves panning to the map.
                val hit = distToLanding(event.x, event.y) <= dragRadius
                draggingLanding = hit
                hit
            }
            MotionEvent.ACTION_MOVE -> {
                if (draggingLanding) {
                    // The landing point jumps to the finger position itself, not to a position
                    // offset from where the press started.
                    val geo = proj.fromScreenLocation(
                        Point(event.x.toInt(), event.y.toInt())
                    )
                    landing = geo
                    onLandingMoved?.invoke(geo)
                    invalidate()
                    true
                } else false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reports whether a drag was active, so the UP or CANCEL is consumed only for a
                // gesture this view owned.
                val was = draggingLanding; draggingLanding = false; was
            }
            else -> super.onTouchEvent(event)
        }
    }

    // Helpers
    private fun Context.dp(v: Float) = v * resources.displayMetrics.density
}
