/*
 * Makes a static image copy of a view for animating inside a scene root, and merges animators. A
 * matrix maps the view from its own coordinates, corrected for a parent's scroll, into the scene
 * root's coordinates. The view is drawn through that matrix into a bitmap capped at about one
 * million pixels, and the bitmap is placed in an ImageView laid out at the view's position.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSnapshotUtils {
    public static final boolean SUPPORTS_KITKAT = (Build.VERSION.SDK_INT >= 19);
    public static final boolean SUPPORTS_JELLY_BEAN_MR2 = (Build.VERSION.SDK_INT >= 18);
    public static final boolean SUPPORTS_P = (Build.VERSION.SDK_INT >= 28);

    public static View createViewSnapshot(ViewGroup sceneRoot, View view, View scrollParent) {
        Matrix matrix = new Matrix();
        // The negative scroll offset is applied first, so content scrolled inside scrollParent
        // lands where it shows on screen.
        matrix.setTranslate(-scrollParent.getScrollX(), -scrollParent.getScrollY());
        ViewTransforms.transformToGlobal(view, matrix);
        ViewTransforms.transformToLocal(sceneRoot, matrix);
        RectF rectF = new RectF(0.0F, 0.0F, view.getWidth(), view.getHeight());
        matrix.mapRect(rectF);
        int left = Math.round(rectF.left);
        int top = Math.round(rectF.top);
        int right = Math.round(rectF.right);
        int bottom = Math.round(rectF.bottom);
        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = drawViewToBitmap(view, matrix, rectF, sceneRoot);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        // 1073741824 is MeasureSpec.EXACTLY, so the ImageView takes exactly the mapped size.
        // Laying it out at these bounds places it over the original view inside sceneRoot.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(right - left, 1073741824), View.MeasureSpec.makeMeasureSpec(bottom - top, 1073741824));
        imageView.layout(left, top, right, bottom);
        return imageView;
    }

    /**
     * Returns null when the view is detached and the scene root is not attached, or when the
     * mapped bounds have no area. Below API 19 both attachment flags stay false, so the overlay
     * step never runs.
     */
    public static Bitmap drawViewToBitmap(View view, Matrix matrix, RectF bounds, ViewGroup sceneRoot) {
        boolean viewDetached = false;
        boolean rootAttached = false;
        ViewGroup parent = null;
        int indexInParent = 0;
        if (SUPPORTS_KITKAT) {
            viewDetached = !view.isAttachedToWindow();
            if (sceneRoot == null)
                rootAttached = false;
            else
                rootAttached = sceneRoot.isAttachedToWindow();
        }
        // A detached view is drawn while temporarily placed in the scene root's overlay
        if (SUPPORTS_JELLY_BEAN_MR2 && viewDetached) {
            if (!rootAttached)
                return null;
            parent = (ViewGroup) view.getParent();
            indexInParent = parent.indexOfChild(view);
            sceneRoot.getOverlay().add(view);
        }
        Bitmap bitmap = null;
        int width = Math.round(bounds.width());
        int height = Math.round(bounds.height());
        if (width > 0 && height > 0) {
            // Scale down so the bitmap holds at most 1048576 pixels
            float scale = Math.min(1.0F, 1048576.0F / (width * height));
            width = Math.round(width * scale);
            int scaledHeight = Math.round(height * scale);
            // Moving the bounds' top-left to the origin before scaling makes the drawing start at
            // pixel 0,0 of the bitmap.
            matrix.postTranslate(-bounds.left, -bounds.top);
            matrix.postScale(scale, scale);
            if (SUPPORTS_P) {
                Picture picture = new Picture();
                Canvas canvas = picture.beginRecording(width, scaledHeight);
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(width, scaledHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }
        // The view is put back into its old parent at its old index, so sibling order is kept.
        if (SUPPORTS_JELLY_BEAN_MR2 && viewDetached) {
            sceneRoot.getOverlay().remove(view);
            parent.addView(view, indexInParent);
        }
        return bitmap;
    }

    /**
     * If either argument is null, the other is returned, so two nulls give null. Otherwise both
     * run together in a new AnimatorSet.
     */
    public static Animator mergeAnimators(Animator first, Animator second) {
        if (first == null)
            return second;
        if (second == null)
            return first;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{first, second});
        return animatorSet;
    }
}
