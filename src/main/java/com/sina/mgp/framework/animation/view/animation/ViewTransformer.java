package com.sina.mgp.framework.animation.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Wrapper for a View which implements View Property Animator-like features for
 * View properties. Can be attached to any View using {@link #wrap(View)}.
 * 
 * Wrappers are kept in a {@link WeakHashMap} so that only one {@link ViewTransformer}
 * instance is tied to one {@link View} instance.
 */
public final class ViewTransformer extends Animation {

    /**
     * Whether to use pre-Honeycomb behaviour.
     */
    public static final boolean preHoneycomb = Integer.valueOf( Build.VERSION.SDK ) < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Saved wrappers.
     */
    private static final WeakHashMap<View, ViewTransformer> wrappers = new WeakHashMap<View, ViewTransformer>();

    /**
     * Weak reference to the {@link View}.
     */
    private final WeakReference<View> viewRef;

    /**
     * Camera used to perform 3D transformations.
     */
    private final Camera camera = new Camera();

    /**
     * Whether a pivot point has been specified.
     */
    private boolean hasPivot;

    /**
     * Alpha value.
     */
    private float alpha;

    /**
     * X pivot point (in pixels).
     */
    private float pivotX;

    /**
     * Y pivot point (in pixels).
     */
    private float pivotY;

    /**
     * X axis rotation in degrees.
     */
    private float rotationX;

    /**
     * Y axis rotation in degrees.
     */
    private float rotationY;

    /**
     * Clock-wise rotation in degrees.
     */
    private float rotation;

    /**
     * X axis scaling factor.
     */
    private float scaleX;

    /**
     * Y axis scaling factor.
     */
    private float scaleY;

    /**
     * View bounds in pixels.
     */
    private final RectF bounds;

    /**
     * Dirty bounds used to invalidate parent.
     */
    private final RectF dirtyRect;

    /**
     * Matrix used for transformations.
     */
    private final Matrix matrix = new Matrix();

    /**
     * X translation (in pixels).
     */
    private float translationX;

    /**
     * Y translation (in pixels).
     */
    private float translationY;

    /**
     * @param view
     *            the {@link View} to attach to.
     */
    private ViewTransformer(final View view) {
        // Every property starts at its identity value (alpha 1, scale 1, everything else 0), so a
        // fresh wrapper leaves the view looking unchanged.
        this.bounds = new RectF();
        this.dirtyRect = new RectF();

        this.alpha = 1f;
        this.scaleX = 1f;
        this.scaleY = 1f;

        // A zero duration with fill-after means the transformation is applied at once and kept on
        // every draw, not played over time.
        this.setDuration( 0 );
        this.setFillAfter( true );
        view.setAnimation( this );

        this.viewRef = new WeakReference<View>( view );
    }

    /**
     * Constructs a new {@link ViewTransformer} instance (if not already created for the
     * given {@link View}) and sets it as the {@link View}'s animation.
     * 
     * @param view
     *            the {@link View} to wrap.
     * @return the {@link ViewTransformer} instance attached to the view
     */
    public static ViewTransformer wrap(final View view) {
        // A stored wrapper is reused only while it is still the view's current animation. If
        // another animation replaced it, a fresh wrapper is attached, and all properties go back
        // to their identity values.
        ViewTransformer wrapper = wrappers.get( view );
        if (wrapper == null || wrapper != view.getAnimation()) {
            wrapper = new ViewTransformer( view );
            wrappers.put( view, wrapper );
        }

        return wrapper;
    }

    /**
     * Store the current bounds of the {@link View}.
     */
    private void updateBounds() {
        final View v = this.viewRef.get();
        if (v != null) {
            computeBounds( this.bounds, v );
        }
    }

    /**
     * Compute the transformation matrix.
     * 
     * @param m
     *            output {@link Matrix}
     * @param v
     *            {@link View} to compute the matrix for.
     */
    private void computeMatrix(final Matrix m, final View v) {
        // When rotating, the camera overwrites m. Otherwise scale and translation are composed
        // onto m's current contents, so callers pass a reset matrix. Without a pivot, the view's
        // centre is used.
        final float tx = v.getWidth();
        final float ty = v.getHeight();
        final float px = this.hasPivot ? this.pivotX : tx / 2f;
        final float py = this.hasPivot ? this.pivotY : ty / 2f;
        final float rotX = this.rotationX;
        final float rotY = this.rotationY;
        final float rot = this.rotation;

        if (rotX != 0 || rotY != 0 || rot != 0) {
            final Camera cam = this.camera;
            cam.save();
            cam.rotateX( rotX );
            cam.rotateY( rotY );
            // The Z angle is negated so that positive values turn the view clockwise, as the field
            // documents.
            cam.rotateZ( -rot );
            cam.getMatrix( m );
            cam.restore();

            // move matrix so rotation is around the pivot
            m.preTranslate( -px, -py );
            // The view is first moved so the pivot sits at the origin, rotated there, then moved
            // back.
            m.postTranslate( px, py );
        }

        // This scales around the pivot. Example: width 100, pivot 50, scaleX 2 gives a shift of
        // -(50/100)*(200-100) = -50, so the pivot column stays where it was.
        final float sx = this.scaleX;
        final float sy = this.scaleY;
        if (sx != 1.0f || sy != 1.0f) {
            // Scale the view...
            m.postScale( sx, sy );
            // ... and move it back.
            m.postTranslate( -(px / tx) * (sx * tx - tx), -(py / ty) * (sy * ty - ty) );
        }

        // handle translation
        m.postTranslate( this.translationX, this.translationY );
    }

    /**
     * Compute the transformed bounds of the corresponding {@link View}.
     * 
     * @param out
     *            the {@link RectF} instance that will hold the output bounds.
     * @param view
     *            {@link View} to computed bounds for.
     */
    private void computeBounds(final RectF out, final View view) {
        final float tx = view.getWidth();
        final float ty = view.getHeight();
        out.set( 0f, 0f, tx, ty );

        // compute transformation matrix
        final Matrix m = this.matrix;
        // The shared matrix still holds the previous result, and computeMatrix builds on it unless
        // a rotation is set.
        m.reset(); // important
        computeMatrix( m, view );

        // compute transformed bounds
        m.mapRect( out );

        // need to move relative to View
        out.offset( view.getLeft(), view.getTop() );

        // The rect is kept ordered with left <= right and top <= bottom, because union() and the
        // integer invalidate rely on that.
        if (out.right < out.left) {
            final float tmp = out.right;
            out.right = out.left;
            out.left = tmp;
        }
        if (out.bottom < out.top) {
            final float tmp = out.top;
            out.top = out.bottom;
            out.bottom = tmp;
        }
    }

    /**
     * Invalidate the parent {@link View} over the old and new bounds.
     */
    private void invalidateParent() {
        final View view = this.viewRef.get();
        if (view == null || view.getParent() == null) {
            return;
        }

        // Computed dirty rectangle.
        final RectF dirty = this.dirtyRect;

        // Updated rectangle.
        computeBounds( dirty, view );
        // `bounds` holds the area from before the change, captured by updateBounds() in the
        // setters. The union clears the old position as well as the new one.
        dirty.union( this.bounds );

        // Invalidate parent.
        ((View) view.getParent()).invalidate( (int) Math.floor( dirty.left ), (int) Math.floor( dirty.top ),
                (int) Math.ceil( dirty.right ), (int) Math.ceil( dirty.bottom ) );
    }

    /**
     * Alpha value.
     * 
     * @return
     */
    public final float getAlpha() {
        return this.alpha;
    }

    /**
     * Horizontal scroll offset.
     * 
     * @return
     */
    public final int getScrollX() {
        final View v = this.viewRef.get();
        return v == null ? 0 : v.getScrollX();
    }

    /**
     * Alpha value.
     * 
     * @param alpha
     */
    public final void setAlpha(final float alpha) {
        // Alpha does not move the view's bounds, so only the view itself is redrawn, not the
        // parent area.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            final View view = this.viewRef.get();
            if (view != null) {
                view.invalidate(); // need to invalidate this View
            }
        }
    }

    /**
     * Horizontal scroll offset.
     * 
     * @param offset
     */
    public final void setScrollX(final int offset) {
        final View view = this.viewRef.get();
        if (view != null) {
            view.scrollTo( offset, view.getScrollY() );
        }
    }

    @Override
    protected final void applyTransformation(final float invTransitionTime, final Transformation t) {
        final View view = this.viewRef.get();
        if (view != null) {
            t.setAlpha( this.alpha );
            final Matrix m = t.getMatrix();
            computeMatrix( m, view );
        }
    }

    /**
     * X pivot point (in pixels).
     * 
     * @return
     */
    public final float getPivotX() {
        return this.pivotX;
    }

    /**
     * Vertical scroll offset.
     * 
     * @return
     */
    public final int getScrollY() {
        final View v = this.viewRef.get();
        return v == null ? 0 : v.getScrollY();
    }

    /**
     * X pivot point (in pixels).
     * 
     * @param pivotX
     */
    public final void setPivotX(final float pivotX) {
        // The first call always runs, even for 0, because it switches from the default centre
        // pivot to an explicit one. After that, an unset pivotY counts as 0, not the centre.
        if (!this.hasPivot || this.pivotX != pivotX) {
            // Old bounds are captured before the value changes; swapping these lines would leave
            // only the new area invalidated. The same order applies in every geometric setter
            // below.
            this.updateBounds();
            this.hasPivot = true;
            this.pivotX = pivotX;
            this.invalidateParent();
        }
    }

    /**
     * Vertical scroll offset.
     * 
     * @param offset
     */
    public final void setScrollY(final int offset) {
        final View view = this.viewRef.get();
        if (view != null) {
            view.scrollTo( view.getScrollX(), offset );
        }
    }

    /**
     * Y pivot point (in pixels).
     * 
     * @return
     */
    public final float getPivotY() {
        return this.pivotY;
    }

    /**
     * Y pivot point (in pixels).
     * 
     * @param pivotY
     */
    public final void setPivotY(final float pivotY) {
        // Setting only pivotY likewise makes pivotX count as 0 from then on.
        if (!this.hasPivot || this.pivotY != pivotY) {
            this.updateBounds();
            this.hasPivot = true;
            this.pivotY = pivotY;
            this.invalidateParent();
        }
    }

    /**
     * Clock-wise rotation in degrees.
     * 
     * @return
     */
    public final float getRotation() {
        return this.rotation;
    }

    /**
     * Clock-wise rotation in degrees.
     * 
     * @param rotation
     */
    public final void setRotation(final float rotation) {
        if (this.rotation != rotation) {
            this.updateBounds();
            this.rotation = rotation;
            this.invalidateParent();
        }
    }

    /**
     * X axis rotation in degrees.
     * 
     * @return
     */
    public final float getRotationX() {
        return this.rotationX;
    }

    /**
     * X axis rotation in degrees.
     * 
     * @param rotationX
     */
    public final void setRotationX(final float rotationX) {
        if (this.rotationX != rotationX) {
            this.updateBounds();
            this.rotationX = rotationX;
            this.invalidateParent();
        }
    }

    /**
     * Y axis rotation in degrees.
     * 
     * @return
     */
    public final float getRotationY() {
        return this.rotationY;
    }

    /**
     * Y axis rotation in degrees.
     * 
     * @param rotationY
     */
    public final void setRotationY(final float rotationY) {
        if (this.rotationY != rotationY) {
            this.updateBounds();
            this.rotationY = rotationY;
            this.invalidateParent();
        }
    }

    /**
     * X axis scaling factor.
     * 
     * @return
     */
    public final float getScaleX() {
        return this.scaleX;
    }

    /**
     * X scaling factor.
     * 
     * @param scaleX
     */
    public final void setScaleX(final float scaleX) {
        if (this.scaleX != scaleX) {
            this.updateBounds();
            this.scaleX = scaleX;
            this.invalidateParent();
        }
    }

    /**
     * Y axis scaling factor.
     * 
     * @return
     */
    public final float getScaleY() {
        return this.scaleY;
    }

    /**
     * Y scaling factor.
     * 
     * @param scaleY
     */
    public final void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            this.updateBounds();
            this.scaleY = scaleY;
            this.invalidateParent();
        }
    }

    /**
     * X translation (in pixels).
     * 
     * @return
     */
    public final float getTranslationX() {
        return this.translationX;
    }

    /**
     * X translation (in pixels).
     * 
     * @param translationX
     */
    public final void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            this.updateBounds();

            this.translationX = translationX;
            this.invalidateParent();
        }
    }

    /**
     * Y translation (in pixels).
     * 
     * @return
     */
    public final float getTranslationY() {
        return this.translationY;
    }

    /**
     * Y translation (in pixels).
     * 
     * @param translationY
     */
    public final void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            this.updateBounds();

            this.translationY = translationY;
            this.invalidateParent();
        }
    }

    /**
     * X coordinate for {@link View} bounding box.
     * 
     * @return
     */
    public final float getX() {
        final View v = this.viewRef.get();
        // This is the left edge plus translation, ignoring scale and rotation; it returns 0 once
        // the view has been collected.
        return v == null ? 0 : v.getLeft() + this.translationX;
    }

    /**
     * X coordinate for {@link View} bounding box.
     * 
     * @param x
     */
    public final void setX(final float x) {
        final View v = this.viewRef.get();
        if (v != null) {
            // The position is stored as a translation relative to the current layout position, so
            // a later layout change moves the view again.
            this.setTranslationX( x - v.getLeft() );
        }
    }

    /**
     * Y coordinate for {@link View} bounding box.
     * 
     * @return
     */
    public final float getY() {
        final View v = this.viewRef.get();
        return v == null ? 0 : v.getTop() + this.translationY;
    }

    /**
     * Y coordinate for {@link View} bounding box.
     * 
     * @param y
     */
    public final void setY(final float y) {
        final View v = this.viewRef.get();
        if (v != null) {
            this.setTranslationY( y - v.getTop() );
        }
    }
}
