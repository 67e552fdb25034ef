package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * Applies background tint to a view. It chooses between the view's own tint, a tint set through
 * the support setters, and a tint derived from the background resource.
 */
public class AppBackgroundHelper {
   public int backgroundResId;
   public final o4 drawableHelper;
   public uj1 backgroundTintInfo;
   public uj1 tintInfo;
   public uj1 tmpInfo;
   public final View view;

   public AppBackgroundHelper(View view) {
      // -1 means no background resource is known.
      this.backgroundResId = -1;
      this.view = view;
      this.drawableHelper = o4.b();
   }

   /**
    * Reuses one scratch object, cleared on each call so values never carry over. Returns false and
    * leaves the drawable untouched when the view has neither a tint list nor a mode.
    */
   public final boolean loadViewTint(Drawable background) {
      if (this.tmpInfo == null) {
         this.tmpInfo = new uj1();
      }

      uj1 info = this.tmpInfo;
      info.a();
      ColorStateList tintList = nr1.o(this.view);
      if (tintList != null) {
         info.d = true;
         info.a = tintList;
      }

      PorterDuff.Mode tintMode = nr1.p(this.view);
      if (tintMode != null) {
         info.c = true;
         info.b = tintMode;
      }

      if (!info.d && !info.c) {
         return false;
      } else {
         o4.i(background, info, this.view.getDrawableState());
         return true;
      }
   }

   /**
    * Preference order: the view's own tint when framework tint applies and is set, then the
    * support tint, then the resource-derived tint. With a null background nothing happens.
    */
   public void applySupportBackgroundTint() {
      Drawable background = this.view.getBackground();
      if (background != null) {
         if (!this.shouldApplyFrameworkTint() || !this.loadViewTint(background)) {
            uj1 supportInfo = this.tintInfo;
            if (supportInfo != null) {
               o4.i(background, supportInfo, this.view.getDrawableState());
            } else {
               uj1 internalInfo = this.backgroundTintInfo;
               if (internalInfo != null) {
                  o4.i(background, internalInfo, this.view.getDrawableState());
               }
            }
         }
      }
   }

   public ColorStateList getSupportBackgroundTintList() {
      uj1 info = this.tintInfo;
      return info != null ? info.a : null;
   }

   public PorterDuff.Mode getSupportBackgroundTintMode() {
      uj1 info = this.tintInfo;
      return info != null ? info.b : null;
   }

   /**
    * The typed array is released in finally, even when reading an attribute throws.
    */
   public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
      Context context = this.view.getContext();
      int[] attrs = r21.ViewBackgroundHelper;
      wj1 typedArray = wj1.v(context, attributeSet, attrs, defStyleAttr, 0);
      View view = this.view;
      nr1.d0(view, view.getContext(), attrs, attributeSet, typedArray.r(), defStyleAttr, 0);
      try {
         int backgroundIndex = r21.ViewBackgroundHelper_android_background;
         if (typedArray.s(backgroundIndex)) {
            this.backgroundResId = typedArray.n(backgroundIndex, -1);
            ColorStateList colorStateList = this.drawableHelper.f(this.view.getContext(), this.backgroundResId);
            if (colorStateList != null) {
               this.setInternalBackgroundTint(colorStateList);
            }
         }
         int tintIndex = r21.ViewBackgroundHelper_backgroundTint;
         if (typedArray.s(tintIndex)) {
            nr1.i0(this.view, typedArray.c(tintIndex));
         }
         int tintModeIndex = r21.ViewBackgroundHelper_backgroundTintMode;
         if (typedArray.s(tintModeIndex)) {
            nr1.j0(this.view, aw.d(typedArray.k(tintModeIndex, -1), null));
         }
      }
      finally {
         typedArray.w();
      }
   }

   /**
    * A directly set drawable has no resource id, so the resource-derived tint is dropped.
    */
   public void onSetBackgroundDrawable(Drawable drawable) {
      this.backgroundResId = -1;
      this.setInternalBackgroundTint(null);
      this.applySupportBackgroundTint();
   }

   public void setBackgroundResource(int resId) {
      this.backgroundResId = resId;
      o4 helper = this.drawableHelper;
      ColorStateList colorStateList = null;
      if (helper != null) {
         colorStateList = helper.f(this.view.getContext(), resId);
      }
      this.setInternalBackgroundTint(colorStateList);
      this.applySupportBackgroundTint();
   }

   /**
    * Null removes the resource-derived tint holder entirely instead of emptying it.
    */
   public void setInternalBackgroundTint(ColorStateList colorStateList) {
      if (colorStateList != null) {
         if (this.backgroundTintInfo == null) {
            this.backgroundTintInfo = new uj1();
         }
         this.backgroundTintInfo.a = colorStateList;
         this.backgroundTintInfo.d = true;
      } else {
         this.backgroundTintInfo = null;
      }
      this.applySupportBackgroundTint();
   }

   public void setSupportBackgroundTintList(ColorStateList colorStateList) {
      if (this.tintInfo == null) {
         this.tintInfo = new uj1();
      }
      uj1 info = this.tintInfo;
      info.a = colorStateList;
      info.d = true;
      this.applySupportBackgroundTint();
   }

   public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
      if (this.tintInfo == null) {
         this.tintInfo = new uj1();
      }
      uj1 info = this.tintInfo;
      info.b = mode;
      info.c = true;
      this.applySupportBackgroundTint();
   }

   /**
    * API 21 always gives true and below 21 always false. Above 21 it is true only while a
    * resource-derived tint exists.
    */
   public final boolean shouldApplyFrameworkTint() {
      int sdk = Build.VERSION.SDK_INT;
      if (sdk <= 21) {
         return sdk == 21;
      }
      uj1 info = this.backgroundTintInfo;
      if (info == null) {
         return false;
      }
      return true;
   }
}
