/*
 * Backs a card with a RoundRectBackground, clipping the view to its outline and giving it platform
 * elevation. initialize installs that background, and every other method casts the host's
 * background back to RoundRectBackground, so initialize must run first. The radius goes to the
 * background together with the host's compat-padding and corner-overlap flags, and updatePadding
 * then sizes the padding from the current and maximum radius.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class CardShadowDelegate implements CardBackgroundStrategy {

    public CardShadowDelegate() {

    }

    @Override
    public float getMinWidth(CardHost host) {
        // The minimum size is the full diameter of the maximum radius, e.g. a maximum radius of 8
        // gives 16.
        return getMaxRadius(host) * 2.0f;
    }

    @Override
    public float getMinHeight(CardHost host) {
        return getMaxRadius(host) * 2.0f;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void initialize(CardHost host, Context context, ColorStateList colorStateList, float initialRadius, float elevation, float radius) {

        RoundRectBackground background = new RoundRectBackground(colorStateList, initialRadius);
        host.setCardBackground(background);
        View view = host.getCardView();
        view.setClipToOutline(true);
        view.setElevation(elevation);
        setRadius(host, radius);
    }

    public final RoundRectBackground getCardContent(CardHost host) {
        return (RoundRectBackground) host.getCardBackground();
    }

    public float getRadius(CardHost host) {
        return getCardContent(host).getRadius();
    }

    public float getMaxRadius(CardHost host) {
        return getCardContent(host).getMaxRadius();
    }

    public void setRadius(CardHost host, float radius) {
        getCardContent(host).setRadius(radius, host.useCompatPadding(), host.preventCornerOverlap());
        updatePadding(host);
    }

    public void updatePadding(CardHost host) {
        // Without compat padding, any padding set earlier is cleared to zero.
        if (!host.useCompatPadding()) {
            host.setShadowPadding(0, 0, 0, 0);
            return;
        }
        float cornerRadius = getRadius(host);
        float maxCornerRadius = getMaxRadius(host);
        // Padding is rounded up, so a computed 2.3 becomes 3 and never falls below the computed
        // amount.
        int hPadding = (int) Math.ceil(ShadowPadding.horizontal(cornerRadius, maxCornerRadius, host.preventCornerOverlap()));
        int vPadding = (int) Math.ceil(ShadowPadding.vertical(cornerRadius, maxCornerRadius, host.preventCornerOverlap()));
        host.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
    }
}
