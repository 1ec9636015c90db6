/*
 * Applies the chosen screen effect to the two pages on either side of a page scroll, driven by
 * onPageScrolled calls from the paged view. setEffect puts pages back at rest when the effect
 * changes. Each scroll callback works out whether the scroll runs forward or backward and fetches
 * the pages at position and position + 1 from the PageHost. It then hands them to animateCube or
 * animatePage. The fields currentPage and state carry over between callbacks, state returns to
 * IDLE once the offset reaches zero, and pause makes every callback a no-op until resume.
 */
package unnamed;

import android.view.View;

/**
 * Rotates a view like a die.
 */
public final class CubeTransformer implements ScreenEffectAnimator {

    private PageHost pageHost;
    private ScreenEffect effect;

    // References to page views
    private View leftView;
    private View rightView;

    /**
     * Page that was current when the scroll began; comparing it with position tells which way the
     * scroll runs.
     */
    private int currentPage;
    /**
     * IDLE, FORWARD or BACKWARD; while IDLE, neither animate method touches the views.
     */
    private int state;
    private float rotation;
    private boolean paused;

    public CubeTransformer(PageHost pageHost) {
        this.pageHost = pageHost;
    }

    /**
     * Passing the same effect again skips the reset. The loop walks indexes from 0 and stops at
     * the first null page, so pages past a gap keep their transforms.
     */
    @Override
    public final void setEffect(ScreenEffect effect) {
        // A change of effect puts every page back at rest.
        for (int i = 0; effect != this.effect && pageHost.getPageAt(i) != null; i++) {
            View page = pageHost.getPageAt(i);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setRotation(0f);
            page.setRotationY(0f);
        }
        this.effect = effect;
    }

    private static void logViewState(View view, String s) {
        new StringBuilder().append(s).append(": ROT (")
                .append(view.getRotation()).append(", ")
                .append(view.getRotationX()).append(", ")
                .append(view.getRotationY()).append("), TRANS (")
                .append(view.getTranslationX()).append(", ")
                .append(view.getTranslationY()).append("), SCALE (")
                .append(view.getScaleX()).append(", ")
                .append(view.getScaleY()).append("), ALPHA ")
                .append(view.getAlpha());
    }

    @Override
    public final void pause() {
        paused = true;
    }

    @Override
    public final void resume() {
        paused = false;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (paused) {
            return;
        }

        // When a scroll starts, record the current page and the scroll direction
        if (state == ScreenEffectAnimator.ScrollState.IDLE && positionOffset > 0) {
            // Example: with page 2 current, position 2 at offset 0.3 is a drag toward page 3
            // (FORWARD), while position 1 at offset 0.7 is a drag toward page 1 (BACKWARD).
            currentPage = pageHost.getCurrentPage();
            state = position == currentPage ? ScreenEffectAnimator.ScrollState.FORWARD : ScreenEffectAnimator.ScrollState.BACKWARD;
        }

        // Update the direction if the scroll has crossed the current page
        boolean isLeftPage = position == currentPage;
        // Example: a scroll that started FORWARD from page 2 and is dragged back past it arrives
        // with position 1, so it turns BACKWARD.
        if (state == ScreenEffectAnimator.ScrollState.FORWARD && !isLeftPage) {
            state = ScreenEffectAnimator.ScrollState.BACKWARD;
        } else if (state == ScreenEffectAnimator.ScrollState.BACKWARD && isLeftPage) {
            state = ScreenEffectAnimator.ScrollState.FORWARD;
        }

        final boolean caniv = Math.abs(positionOffset) < 0.0001;
        // Tiny offsets snap to exactly 0 so the IDLE reset at the end still fires when the final
        // callback is not exactly zero.
        if (caniv) {
            positionOffset = 0;
        }

        leftView = pageHost.getPageAt(position);
        // Past the last page this is null; both animate methods skip null views.
        rightView = pageHost.getPageAt(position + 1);

        // Standard leaves the views as they are. A null effect throws here, so setEffect must run
        // before the first scroll.
        switch (effect) {
            case Cube:
                animateCube(leftView, rightView, positionOffset);
                break;
            case Standard:
                break;
            default:
                // The right page is one page further along, so it gets offset - 1. Example: offset
                // 0.25 gives the left page 0.25 and the right page -0.75; with Fade their alphas
                // are 0.75 and 0.25.
                animatePage(leftView, positionOffset);
                animatePage(rightView, positionOffset - 1f);
        }

        // Reset scrolling state when page transition is complete
        if (positionOffset == 0) {
            state = ScreenEffectAnimator.ScrollState.IDLE;
        }
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    /**
     * Fade, Page, Rotation and Windmill for one page, by how far it has left the screen: 0 in place,
     * 1 gone left, -1 still right.
     */
    private final void animatePage(View page, float away) {
        if (page == null || state == ScreenEffectAnimator.ScrollState.IDLE) {
            return;
        }
        page.setPivotX(page.getMeasuredWidth() * 0.5f);
        // Page scales about the centre, Rotation turns about the bottom edge, and Windmill turns
        // about a point twice the height below the top. Fade ignores the pivot.
        page.setPivotY(page.getMeasuredHeight() * (effect == ScreenEffect.Page ? 0.5f : effect == ScreenEffect.Rotation ? 1f : 2f));
        if (effect == ScreenEffect.Fade) {
            page.setAlpha(1f - Math.abs(away));
        } else if (effect == ScreenEffect.Page) {
            page.setScaleX(1f - Math.abs(away) * 0.5f);
            page.setScaleY(1f - Math.abs(away) * 0.5f);
        } else {
            // Example: away 0.5 gives -15 degrees and away -0.5 gives 15, so the two pages tilt
            // opposite ways.
            page.setRotation(-30f * away);
        }
    }

    private final void animateCube(View left, View right, float positionOffset) {
        new StringBuilder("animateCube() called with: ").append(" positionOffset = [").append(positionOffset).append("]");

        if (state == ScreenEffectAnimator.ScrollState.IDLE) {
            return;
        }

        if (left != null) {
            // The left page hinges on its right edge and the right page on its left edge. At
            // offset 0.5 they sit at -45 and 45 degrees, meeting like two faces of a cube.
            rotation = -90f * positionOffset;

            left.setPivotX(left.getMeasuredWidth());
            left.setPivotY(left.getMeasuredHeight() * 0.5f);
            left.setRotationY(rotation);

            logViewState(left, "Cube Left");
        }

        if (right != null) {
            rotation = (90f * (1f - positionOffset));
            right.setPivotX(0);
            right.setPivotY(right.getMeasuredHeight() * 0.5f);
            right.setRotationY(rotation);

            logViewState(right, "Cube Right");
        }
    }

}
