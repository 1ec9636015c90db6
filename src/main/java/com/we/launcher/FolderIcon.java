/*
 * FolderIcon is the launcher's folder view. It shows a name label over a background image, and on
 * top of its children it paints up to four member icons as a 2x2 preview plus an optional count
 * badge. createIcon builds an instance from a FolderInfo, links it to the matching
 * FolderCustomizeContent page and registers it as the folder's listener, so later item, title and
 * badge changes arrive through the FolderListener callbacks and trigger redraws. Drops go through
 * acceptDrop and then addDroppedItem or animateToFolder, which fly the dragged view toward a
 * preview slot while hiddenItems keeps it out of the preview until the flight ends. Preview
 * geometry comes from sizes that FolderRingAnimator loads into static fields, and
 * FolderRingAnimator also runs the expand and collapse ring animation.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;

import java.util.ArrayList;

import unnamed.AnimUtils;
import unnamed.AppInfo;
import unnamed.BitmapUtil;
import unnamed.CategoryItem;
import unnamed.DeviceProfile;
import unnamed.DpConverter;
import unnamed.DragView;
import unnamed.DropTarget;
import unnamed.FolderInfo;
import unnamed.ItemInfo;
import unnamed.LongPressHelper;
import unnamed.App;

public class FolderIcon extends LinearLayout implements FolderInfo.FolderListener {
    /**
     * Shared by all instances. It stays true until a FolderRingAnimator loads the static sizes and
     * drawables, and onSaveInstanceState sets it back to true so the next animator reloads them.
     */
    private static boolean sNeedsLoad = true;
    public static Drawable sFolderDrawable = null;
    /**
     * Model of the folder, assigned only in createIcon. The drop and badge methods read it without
     * a null check, so an instance must come from createIcon before they run.
     */
    FolderInfo folderInfo;
    private Launcher launcher;
    /**
     * Page of the folder view that holds this folder's items. It stays null when no page exists at
     * the folder's position; dispatchDraw then draws no preview and acceptDrop refuses every drop.
     */
    FolderCustomizeContent folderContent;
    ImageView previewView;
    private BubbleTextView nameView;
    private LongPressHelper touchHandler;
    /**
     * Text painted in the badge, or null for no badge; it is set only inside the runnable posted
     * by setBadgeCount.
     */
    private String badgeText;
    /**
     * Scratch rectangle that holds a drawable's own bounds while drawPreviewItem draws that
     * drawable at preview size.
     */
    private Rect tmpBounds;
    /**
     * Pixel bounds of badgeText as measured by badgePaint, used to size and place the badge and
     * its background.
     */
    private final Rect badgeBounds;
    private int badgePaddingV;
    private int badgePaddingH;
    private int badgeCorner;
    private Paint badgePaint;
    private Paint.FontMetrics badgeMetrics;
    private Drawable badgeBackground;
    /**
     * previewAreaWidth through previewOffsetY are derived in updatePreviewLayout from
     * FolderRingAnimator.sCellSize and sPadding, and are read by computePreviewItem and
     * drawPreviewItem.
     */
    private int previewAreaWidth;
    private float cellSpacing;
    /**
     * Holds the intrinsic width of the icon drawable last used for the preview; drawPreviewItem
     * sets each drawable's bounds to a square of this size.
     */
    private int columnCount;
    private int previewWidth;
    private float previewStep;
    private int previewOffsetX;
    private int previewOffsetY;
    /**
     * Position of this folder's page inside the folder paged view, or 0 for a folder whose id is
     * -1.
     */
    private int folderContentId;
    private int iconSize;
    /**
     * Measured view width used to centre the preview horizontally. It starts at -1 so that the
     * first updatePreviewLayout call always recomputes.
     */
    private int iconWidth;
    FolderRingAnimator ringAnimator;
    /**
     * True while the animateToFolder animation runs; dispatchDraw then paints only animItem
     * instead of the folder's items.
     */
    boolean animating;
    /**
     * Reused PreviewItem for both the drop target position and each item drawn in dispatchDraw, so
     * no allocation happens per frame.
     */
    private PreviewItem dragItem;
    /**
     * Icon moved by animateToFolder; its position and scale are rewritten on every animation
     * frame.
     */
    PreviewItem animItem;
    /**
     * Items still flying into the folder. dispatchDraw skips them, so they appear in the preview
     * only after their fly-in ends.
     */
    private ArrayList<AppInfo> hiddenItems;


    public FolderIcon(final Context context) {
        super(context);
        ringAnimator = null;
        iconWidth = -1;
        animating = false;
        tmpBounds = new Rect();
        badgeBounds = new Rect();
        badgePaddingV = 0;
        badgePaddingH = 0;
        dragItem = new PreviewItem(0.0f, 0.0f, 0.0f, 0);
        animItem = new PreviewItem(0.0f, 0.0f, 0.0f, 0);
        hiddenItems = new ArrayList<AppInfo>();
        initViews();
    }

    public FolderIcon(final Context context, final AttributeSet set) {
        super(context, set);
        ringAnimator = null;
        iconWidth = -1;
        animating = false;
        tmpBounds = new Rect();
        badgeBounds = new Rect();
        badgePaddingV = 0;
        badgePaddingH = 0;
        dragItem = new PreviewItem(0.0f, 0.0f, 0.0f, 0);
        animItem = new PreviewItem(0.0f, 0.0f, 0.0f, 0);
        hiddenItems = new ArrayList<AppInfo>();
        initViews();
    }

    /**
     * Sets up the long-press helper, the badge paint and the badge background. Both constructors
     * call it after setting their fields, so the badge paint exists before any draw.
     */
    private void initViews() {
        touchHandler = new LongPressHelper(this);
        final int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.badge_text_size);
        (this.badgePaint = new Paint(1)).setARGB(255, 255, 255, 255);
        this.badgePaint.setTextAlign(Paint.Align.CENTER);
        this.badgePaint.setTextSize((float)dimensionPixelSize);
        // The font metrics are cached once; dispatchDraw uses their top value to place the text
        // baseline.
        this.badgeMetrics = this.badgePaint.getFontMetrics();
        this.badgePaddingV = this.getResources().getDimensionPixelOffset(R.dimen.badge_padding_vertical);
        this.badgePaddingH = this.getResources().getDimensionPixelOffset(R.dimen.badge_padding_horizontal);
        this.badgeCorner = this.getResources().getDimensionPixelOffset(R.dimen.badge_corner);
        final int dpToPx = DpConverter.dpToPx(this.badgeCorner);
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values.
        final float[] array = { (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx, (float)dpToPx };
        final ShapeDrawable badgeBackground = new ShapeDrawable(new RoundRectShape(array, null, null));
        badgeBackground.getPaint().setColor(-33619968);
        this.badgeBackground = (Drawable)badgeBackground;
    }

    /**
     * Inflates and wires a FolderIcon for one folder. Because inflate is called with attach set to
     * false, the caller must add the returned view to viewGroup itself.
     */
    static FolderIcon createIcon(final Launcher launcher, final ViewGroup viewGroup, final FolderInfo tag) {
        final FolderIcon folderIcon = (FolderIcon)LayoutInflater.from((Context)launcher).inflate(R.layout.folder_icon, viewGroup, false);
        folderIcon.setClipToPadding(false);
        folderIcon.nameView = (BubbleTextView)folderIcon.findViewById(R.id.folder_icon_name);
        folderIcon.nameView.setTextColor(launcher.iconTextColor);
        // The label falls back to the category group name when the title is empty, and to the
        // default folder name when there is no category either.
        if (TextUtils.isEmpty(tag.title)) {
            if (tag.category != 0) {
                folderIcon.nameView.setText((CharSequence)CategoryItem.getGroupName((Context)launcher, tag.category));
            }
            else {
                folderIcon.nameView.setText((CharSequence)launcher.getString(R.string.folder_name));
            }
        }
        else {
            folderIcon.nameView.setText(tag.title);
        }
        folderIcon.previewView = (ImageView)folderIcon.findViewById(R.id.preview_background);
        // The shared folder background bitmap is used only once it has been loaded; otherwise the
        // layout's own image stays.
        if (BitmapUtil.folderBackground.bitmap != null) {
            folderIcon.previewView.setImageBitmap(BitmapUtil.folderBackground.bitmap);
        }
        final DeviceProfile profile = App.getInstance().grid.profile;
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)folderIcon.previewView.getLayoutParams();
        layoutParams.width = profile.folderIconSize;
        // The preview background is forced square at the profile's folder icon size, which is also
        // stored as iconSize for placing the badge.
        layoutParams.height = profile.folderIconSize;
        folderIcon.iconSize = profile.folderIconSize;
        folderIcon.setTag(tag);
        folderIcon.setOnClickListener((OnClickListener)launcher);
        folderIcon.folderInfo = tag;
        folderIcon.launcher = launcher;
        folderIcon.setContentDescription(String.format(launcher.getString(R.string.folder_name_format), tag.title));
        final AppsCustomizePagedView pagedView = launcher.appsCustomizeView;
        final long id = tag.id;
        // A folder with id -1 maps to page 0; any other folder's page is looked up by its id in
        // the folder paged view.
        final int folderContentId = (int)((id == -1L) ? 0L : ((long)pagedView.mFolderPagedView.getPositionById(id)));
        folderIcon.folderContentId = folderContentId;
        final FolderCustomizeContent folderCustomizeContent = (FolderCustomizeContent)pagedView.mFolderPagedView.getPageAt(folderContentId);
        // The drag controller, this icon and the folder data are bound only when a page exists;
        // otherwise folderContent stays null.
        if (folderCustomizeContent != null) {
            folderCustomizeContent.setDragController(launcher.dragController);
            folderCustomizeContent.setFolderIcon(folderIcon);
            folderCustomizeContent.bindFolderInfo(tag);
            folderIcon.folderContent = folderCustomizeContent;
        }
        // On first use, creating the ring animator loads the static cell size and padding that
        // updatePreviewLayout reads. So this call must run on the main thread.
        folderIcon.ringAnimator = new FolderRingAnimator(launcher, folderIcon);
        // From here on, changes to the folder call back into this view through the FolderListener
        // methods.
        tag.addListener(folderIcon);
        return folderIcon;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Marks the shared sizes and drawables stale, so the next FolderRingAnimator constructed
        // reloads them.
        FolderIcon.sNeedsLoad = true;
        return super.onSaveInstanceState();
    }

    FolderCustomizeContent getFolder() {
        return this.folderContent;
    }

    FolderInfo getFolderInfo() {
        return this.folderInfo;
    }

    /**
     * Accepts only items whose itemType is 0, never the folder's own info, and nothing at all when
     * the folder is marked fixed.
     */
    final boolean isAcceptable(ItemInfo itemInfo) {
        return itemInfo.itemType == 0 && itemInfo != this.folderInfo && !this.folderInfo.fixed;
    }

    /**
     * The drag payload is cast to ItemInfo unchecked. A drop is refused while there is no content
     * page, or while the page is flagged as removed.
     */
    public final boolean acceptDrop(final Object o) {
        final ItemInfo itemInfo = (ItemInfo)o;
        return this.folderContent != null && !this.folderContent.folderRemoved && this.isAcceptable(itemInfo);
    }

    /**
     * Despite its name, this adds the item to folderInfo; keeping the item out of the preview is
     * handled separately through hiddenItems.
     */
    public final void hideItem(final AppInfo appInfo) {
        this.folderInfo.add(appInfo);
    }

    /**
     * Animates the top compound drawable of view, a BubbleTextView, from the centre of the preview
     * area into preview slot 0 over 350 ms. It then adds appInfo to the folder and flies dragView
     * for appInfo2 into slot 1, handing runnable to the drag layer's animation.
     */
    public final void animateToFolder(final AppInfo appInfo, final View view, final AppInfo appInfo2, final DragView dragView, final Rect rect, final float scaleRelativeToDragLayer, final Runnable runnable) {
        final Drawable drawable = ((BubbleTextView)view).getCompoundDrawables()[1];
        // Preview geometry must be current before computePreviewItem runs, because slot positions
        // depend on the icon's intrinsic width and on the view's measured width.
        this.updatePreviewLayout(drawable.getIntrinsicWidth(), view.getMeasuredWidth());
        final PreviewItem previewItem = this.computePreviewItem(0, null);
        // The start point centres the full-size icon in the preview area. For example, an area of
        // 170 and an icon of 96 give (170 - 96) / 2 = 37 on both axes, and the top padding is then
        // added to y.
        final float startX = (this.previewAreaWidth - drawable.getIntrinsicWidth()) / 2;
        final float startY = (this.previewAreaWidth - drawable.getIntrinsicHeight()) / 2 + this.getPaddingTop();
        this.animItem.drawable = drawable;
        final ValueAnimator animator = AnimUtils.ofFloat(new float[] { 0.0f, 1.0f });
        final boolean reverse = false;
        final Runnable onCompleteRunnable = null;
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                float floatValue = (float)valueAnimator.getAnimatedValue();
                if (reverse) {
                    floatValue = 1.0f - floatValue;
                    FolderIcon.this.previewView.setAlpha(floatValue);
                }
                // Linear interpolation toward slot 0. At fraction 0.5, with startX 37 and target x
                // 0, animItem.x is 18.5; the scale moves from 1 toward the slot's scale in the
                // same way.
                FolderIcon.this.animItem.x = startX + (previewItem.x - startX) * floatValue;
                FolderIcon.this.animItem.y = startY + (previewItem.y - startY) * floatValue;
                FolderIcon.this.animItem.scale = 1.0f + (previewItem.scale - 1.0f) * floatValue;
                FolderIcon.this.invalidate();
            }
        });
        animator.addListener((Animator.AnimatorListener)new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(final Animator animator) {
                // The animating flag switches dispatchDraw to draw animItem alone for the whole
                // run.
                FolderIcon.this.animating = true;
            }

            @Override
            public final void onAnimationEnd(final Animator animator) {
                FolderIcon.this.animating = false;
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        });
        animator.setDuration(350L);
        animator.start();
        // The first item joins the folder data right away; the animation only changes how the
        // preview is painted.
        this.hideItem(appInfo);
        this.animateItemIntoFolder(appInfo2, dragView, rect, scaleRelativeToDragLayer, 1, runnable);
    }

    /**
     * Flies dragView from its current place on the drag layer to the centre of the preview slot
     * for index, shrinking it to the preview scale, and adds the item to the folder. Without a
     * drag view, the item is only added.
     */
    private void animateItemIntoFolder(final AppInfo appInfo, final DragView dragView, Rect rectInParent, float scaleRelativeToDragLayer, final int index, final Runnable runnable) {
        // Setting the cell to -1,-1 clears the item's grid position as it joins the folder.
        appInfo.cellX = -1;
        appInfo.cellY = -1;
        if (dragView != null) {
            final DragLayer dragLayer = this.launcher.dragLayer;
            final Rect from = new Rect();
            dragLayer.getViewRect(dragView, from);
            float scale = scaleRelativeToDragLayer;
            // With no target rect, the icon's rect is measured in drag-layer coordinates while the
            // view's own scale is set to 1 and then restored. The float that getDescendantRect
            // returns then converts preview coordinates into drag-layer pixels.
            if (rectInParent == null) {
                rectInParent = new Rect();
                final Workspace workspace = this.launcher.workspace;
                workspace.setFinalTransitionTransform((CellLayout)this.getParent().getParent());
                final float scaleX = this.getScaleX();
                final float scaleY = this.getScaleY();
                this.setScaleX(1.0f);
                this.setScaleY(1.0f);
                scale = dragLayer.getDescendantRect(this, rectInParent);
                this.setScaleX(scaleX);
                this.setScaleY(scaleY);
                this.getParent().getParent();
                workspace.resetTransitionTransform();
            }
            final int[] center = new int[2];
            // The index is capped at 4, and computePreviewItem maps index 4 to the same slot as
            // index 0. So every item beyond the first four aims at the top-left slot.
            this.dragItem = this.computePreviewItem(Math.min(4, index), this.dragItem);
            this.dragItem.x += this.previewOffsetX;
            this.dragItem.y += this.previewOffsetY;
            // Centre of the scaled icon: the slot origin plus half of the intrinsic width times
            // the scale. For example, x 30, scale 0.833 and width 96 give 30 + 40 = 70.
            final float centerX = this.dragItem.x + this.dragItem.scale * this.columnCount / 2.0f;
            final float centerY = this.dragItem.y + this.dragItem.scale * this.columnCount / 2.0f;
            center[0] = Math.round(centerX);
            center[1] = Math.round(centerY);
            scaleRelativeToDragLayer = this.dragItem.scale;
            center[0] = Math.round(center[0] * scale);
            center[1] = Math.round(center[1] * scale);
            // rectInParent is shifted so that the drag view's centre lands on that point once the
            // point has been converted by scale into drag-layer pixels.
            rectInParent.offset(center[0] - dragView.getMeasuredWidth() / 2, center[1] - dragView.getMeasuredHeight() / 2);
            final float finalScale = scaleRelativeToDragLayer * scale;
            float finalAlpha;
            // Items landing in one of the first four slots fade to half opacity; later ones fade
            // out entirely.
            if (index < 4) {
                finalAlpha = 0.5f;
            }
            else {
                finalAlpha = 0.0f;
            }
            dragLayer.animateView(dragView, from, rectInParent, finalAlpha, finalScale, finalScale, 400, new DecelerateInterpolator(2.0f), new AccelerateInterpolator(2.0f), runnable, 0, null);
            this.hideItem(appInfo);
            // The item goes into folderInfo, into hiddenItems and into the page's hidden set
            // together. The runnable posted for 400 ms, the flight's duration, undoes the last two
            // so the item shows in the preview and on the page when the view arrives.
            this.hiddenItems.add(appInfo);
            this.folderContent.hideItem(appInfo);
            this.postDelayed((Runnable)new Runnable() {
                @Override
                public final void run() {
                    FolderIcon.this.hiddenItems.remove(appInfo);
                    FolderIcon.this.folderContent.showItem(appInfo);
                    FolderIcon.this.invalidate();
                }
            }, 400L);
        }
        else {
            this.hideItem(appInfo);
        }
    }

    /**
     * Handles a drop straight onto the folder: the item flies to the slot matching the folder's
     * current size, and dragInfo.deferredAction is passed on as the completion runnable. dragData
     * must be an AppInfo. If the page reports a drag in progress, its longPressed flag is set
     * first.
     */
    public final void addDroppedItem(final DropTarget.DragInfo dragInfo) {
        final AppInfo appInfo = (AppInfo)dragInfo.dragData;
        if (this.folderContent.dragInProgress) {
            this.folderContent.longPressed = true;
        }
        this.animateItemIntoFolder(appInfo, dragInfo.dragSource, null, 1.0f, this.folderInfo.contents.size(), dragInfo.deferredAction);
    }

    /**
     * Recomputes preview geometry only when the icon drawable width (alpha) or the view width has
     * changed. For example, sCellSize 200, sPadding 10 and a 96-wide icon give an area of 170,
     * cellSpacing (160 / 2) / 96 ≈ 0.833, previewWidth 80 and previewStep 90; a 230-wide view then
     * gives an x offset of 30.
     */
    private void updatePreviewLayout(final int alpha, final int iconWidth) {
        if (this.columnCount != alpha || this.iconWidth != iconWidth) {
            final DeviceProfile profile = App.getInstance().grid.profile;
            this.columnCount = alpha;
            this.iconWidth = iconWidth;
            final int paddingTop = this.getPaddingTop();
            final int sCellSize = FolderRingAnimator.sCellSize;
            final int sPadding = FolderRingAnimator.sPadding;
            this.previewAreaWidth = sCellSize - sPadding * 3;
            // The integer division happens before the float conversion, so an odd value such as
            // 161 is halved to 80.
            this.cellSpacing = (sCellSize - sPadding * 4) / 2 * 1.0f / this.columnCount;
            this.previewWidth = (int)(this.columnCount * this.cellSpacing);
            // Step between neighbouring slots: one preview icon plus one padding gap.
            this.previewStep = this.previewWidth + sPadding;
            this.previewOffsetX = (this.iconWidth - this.previewAreaWidth) / 2;
            this.previewOffsetY = paddingTop + sPadding;
            // Publishes the current top padding into the shared device profile.
            profile.folderIconPaddingTop = paddingTop;
        }
    }

    private void updatePreviewFromDrawable(final Drawable drawable) {
        this.updatePreviewLayout(drawable.getIntrinsicWidth(), this.getMeasuredWidth());
    }

    // Places the first four items in a 2x2 grid inside the preview area.
    private PreviewItem computePreviewItem(final int index, PreviewItem previewItem) {
        // The slot order rotates by two, so indexes 0→2, 1→3, 2→0 and 3→1. y is measured up from
        // the bottom of the area: slots 0 and 1 get area - previewWidth, and slots 2 and 3 sit one
        // previewStep higher. With area 170, width 80 and step 90, index 0 lands at (0, 0) and
        // index 3 at (90, 90).
        final int slot = (index + 2) % 4;
        final float transX = slot % 2 * this.previewStep;
        final float row = slot / 2;
        final float itemSize = this.previewWidth * 1.0f;
        final float overlap = 0 * this.previewWidth;
        final float transY = this.previewAreaWidth - (row * this.previewStep + itemSize + overlap);
        final float x = transX + overlap;
        // The scale equals cellSpacing, so bounds of the intrinsic width shrink to about
        // previewWidth when drawn.
        final float scale = 1.0f * this.cellSpacing;
        final int alpha = (int)((1.0f - slot * 1.0f / 3.0f) * 1.0f);
        // Passing an existing item overwrites it in place instead of allocating a new one; its
        // drawable is left unchanged.
        if (previewItem == null) {
            previewItem = new PreviewItem(x, transY, scale, alpha);
        }
        else {
            previewItem.x = x;
            previewItem.y = transY;
            previewItem.scale = scale;
            previewItem.alpha = alpha;
        }
        final DeviceProfile profile = App.getInstance().grid.profile;
        final int paddingTop = this.getPaddingTop();
        // The offsets are refreshed here as well because animateItemIntoFolder adds them right
        // after calling this method.
        this.previewOffsetX = (this.iconWidth - this.previewAreaWidth) / 2;
        this.previewOffsetY = FolderRingAnimator.sPadding + paddingTop;
        profile.folderIconPaddingTop = paddingTop;
        return previewItem;
    }

    /**
     * Translates to the slot plus the preview offset, scales by the item's scale, and draws the
     * drawable tinted white with SRC_ATOP at the item's alpha.
     */
    private void drawPreviewItem(final Canvas canvas, final PreviewItem previewItem) {
        canvas.save();
        canvas.translate(previewItem.x + this.previewOffsetX, previewItem.y + this.previewOffsetY);
        canvas.scale(previewItem.scale, previewItem.scale);
        final Drawable drawable = previewItem.drawable;
        if (drawable != null) {
            // The drawable is shared with its BubbleTextView, so its bounds, filter flag and
            // colour filter are changed only for this draw and restored right after.
            this.tmpBounds.set(drawable.getBounds());
            drawable.setBounds(0, 0, this.columnCount, this.columnCount);
            drawable.setFilterBitmap(true);
            drawable.setColorFilter(Color.argb(previewItem.alpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
            drawable.draw(canvas);
            drawable.clearColorFilter();
            drawable.setFilterBitmap(false);
            drawable.setBounds(this.tmpBounds);
        }
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.folderContent != null && (this.folderContent.getItemCount() != 0 || this.animating)) {
            final ArrayList<View> itemsInReadingOrder = this.folderContent.getItemsInReadingOrder();
            if (this.animating) {
                // Geometry follows the icon being animated; otherwise it follows the first item in
                // reading order.
                this.updatePreviewFromDrawable(this.animItem.drawable);
            }
            else if (itemsInReadingOrder.size() > 0) {
                final Drawable drawable = ((BubbleTextView)itemsInReadingOrder.get(0)).getCompoundDrawables()[1];
                this.updatePreviewFromDrawable(drawable);
            }
            final int count = Math.min(itemsInReadingOrder.size(), 4);
            if (!this.animating) {
                // Drawing runs from the fourth item back to the first, so earlier items are
                // painted over later ones.
                for (int j = count - 1; j >= 0; --j) {
                    final BubbleTextView bubbleTextView = (BubbleTextView)itemsInReadingOrder.get(j);
                    final AppInfo appInfo = (AppInfo)bubbleTextView.getTag();
                    // Items still flying in, and items whose container is -1000, are left out of
                    // the preview.
                    if (!this.hiddenItems.contains(appInfo) && appInfo.container != -1000L) {
                        final Drawable drawable2 = bubbleTextView.getCompoundDrawables()[1];
                        this.dragItem = this.computePreviewItem(j, this.dragItem);
                        this.dragItem.drawable = drawable2;
                        this.drawPreviewItem(canvas, this.dragItem);
                    }
                }
            }
            else {
                this.drawPreviewItem(canvas, this.animItem);
            }
            if (this.badgeText != null) {
                canvas.save();
                // The badge x is the right edge of the centred icon minus half the text width. For
                // example, a view width of 240, an icon of 180 and text 20 wide give 240 - 30 - 10
                // = 200.
                final int badgeX = this.getScrollX() + this.getWidth() - (this.getWidth() - this.iconSize) / 2 - this.badgeBounds.width() / 2;
                // FontMetrics.top is negative, so subtracting half of it moves the baseline
                // further down below the top padding.
                final int badgeY = (int)(this.getScrollY() + this.badgeBounds.height() / 2 - this.badgeMetrics.top / 2.0f + this.getPaddingTop());
                canvas.translate((float)badgeX, (float)badgeY);
                if (this.badgeBackground != null) {
                    // The background spans the text width plus badgeCorner on each side, and runs
                    // from badgePaddingV above the text height to badgePaddingV below the
                    // baseline.
                    this.badgeBackground.setBounds(-this.badgeCorner - this.badgeBounds.width() / 2, -this.badgePaddingV - this.badgeBounds.height(), this.badgeBounds.width() / 2 + this.badgeCorner, this.badgePaddingV);
                    this.badgeBackground.draw(canvas);
                }
                this.badgePaint.setAlpha(255);
                canvas.drawText(this.badgeText, 0.0f, 0.0f, this.badgePaint);
                canvas.restore();
            }
        }
    }

    /**
     * Hidden labels use INVISIBLE rather than GONE, so the label keeps its space and the icon does
     * not shift.
     */
    public void setTextVisible(final boolean b) {
        if (b) {
            this.nameView.setVisibility(View.VISIBLE);
        }
        else {
            this.nameView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean getTextVisible() {
        return this.nameView.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onItemsChanged() {
        // Refreshes the badge from folderInfo.badgeCount, then asks for a redraw and a relayout.
        this.setBadgeCount(this.folderInfo.badgeCount);
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public final void onItemAdded(final AppInfo appInfo) {
        // Adding or removing an item needs only a redraw and a relayout, because dispatchDraw
        // rebuilds the preview from the page's items.
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public final void onItemRemoved(final AppInfo appInfo) {
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public final void onTitleChanged(final CharSequence charSequence) {
        // Keeps the label and the accessibility description in step with the new title. Unlike
        // createIcon, this shows an empty title as is, with no fallback name.
        this.nameView.setText(charSequence.toString());
        this.setContentDescription((CharSequence)String.format(this.getContext().getString(R.string.folder_name_format), new Object[] { charSequence }));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // The superclass handles the touch itself. ACTION_DOWN (0) schedules the long-press check,
        // and ACTION_UP (1) or ACTION_CANCEL (3) cancels it.
        final boolean onTouchEvent = super.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case 0: {
                this.touchHandler.postCheckForLongPress();
                break;
            }
            case 1:
            case 3: {
                this.touchHandler.cancelLongPress();
                break;
            }
        }
        return onTouchEvent;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        // Also cancels the helper's own pending check, which the superclass does not track.
        this.touchHandler.cancelLongPress();
    }

    /**
     * The work is posted to the view, so the badge state changes on the UI thread. Counts 1 to 99
     * show the number, 100 and up show "99+", -1 shows "N", -2 shows "!", and 0 or any other value
     * removes the badge.
     */
    final void setBadgeCount(final int count) {
        this.post((Runnable)new Runnable() {
            @Override
            public final void run() {
                if (count > 0) {
                    if (count < 100) {
                        FolderIcon.this.badgeText = String.valueOf(count);
                    }
                    else {
                        FolderIcon.this.badgeText = "99+";
                    }
                    // The text bounds are measured right away so that dispatchDraw can size the
                    // background.
                    FolderIcon.this.badgePaint.getTextBounds(FolderIcon.this.badgeText, 0, FolderIcon.this.badgeText.length(), FolderIcon.this.badgeBounds);
                }
                else if (count == -1) {
                    FolderIcon.this.badgeText = "N";
                    FolderIcon.this.badgePaint.getTextBounds(FolderIcon.this.badgeText, 0, FolderIcon.this.badgeText.length(), FolderIcon.this.badgeBounds);
                }
                else if (count == -2) {
                    FolderIcon.this.badgeText = "!";
                    FolderIcon.this.badgePaint.getTextBounds(FolderIcon.this.badgeText, 0, FolderIcon.this.badgeText.length(), FolderIcon.this.badgeBounds);
                }
                else {
                    FolderIcon.this.badgeText = null;
                }
                FolderIcon.this.invalidate();
                // Pushes each item's own count to its cell on the folder page, found by the item's
                // cellX and cellY; cells that are not BubbleTextViews are skipped.
                for (final AppInfo appInfo : FolderIcon.this.folderInfo.contents) {
                    final View cellView = FolderIcon.this.folderContent.getCellView(appInfo.cellX, appInfo.cellY);
                    if (cellView instanceof BubbleTextView) {
                        ((BubbleTextView)cellView).applyBadge(appInfo.badgeCount);
                    }
                }
            }
        });
    }

    /**
     * Runs the ring animation around a folder, with ringScaleX and ringScaleY as its output and
     * layout invalidated on every frame. It also holds the static preview sizes shared by every
     * FolderIcon.
     */
    public final static class FolderRingAnimator
    {
        public static Drawable sFolderDrawable = null;
        /**
         * Both values are -1 until the first animator loads them; updatePreviewLayout reads both.
         */
        public static int sCellSize = -1;
        public static int sPadding = -1;
        public float ringScaleX;
        public float ringScaleY;
        /**
         * cellIndex and cellCount are written only by setPosition.
         */
        public int cellIndex;
        public int cellCount;
        public FolderIcon folderIcon;
        /**
         * Layout invalidated on each frame, and the one this ring is removed from when collapse
         * ends; it may be null.
         */
        CellLayout layout;
        private ValueAnimator collapseAnimator;
        private ValueAnimator expandAnimator;

        /**
         * Loads sizes and drawables only while sNeedsLoad is true. That load must happen on the
         * main thread or a RuntimeException is thrown; later constructions skip both the load and
         * the thread check.
         */
        public FolderRingAnimator(final Launcher launcher, final FolderIcon folderIcon) {
            this.folderIcon = null;
            this.ringScaleX = 0.0f;
            this.ringScaleY = 0.0f;
            this.cellIndex = 0;
            this.cellCount = 0;
            this.folderIcon = folderIcon;
            final Resources resources = launcher.getResources();
            if (FolderIcon.sNeedsLoad) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    FolderRingAnimator.sCellSize = App.getInstance().grid.profile.folderIconSize;
                    FolderRingAnimator.sPadding = resources.getDimensionPixelSize(R.dimen.folder_preview_padding);
                    FolderRingAnimator.sFolderDrawable = resources.getDrawable(R.drawable.folder);
                    FolderIcon.sFolderDrawable = resources.getDrawable(R.drawable.folder);
                    FolderIcon.sNeedsLoad = false;
                    return;
                }
                throw new RuntimeException("FolderRingAnimator loading drawables on non-UI thread " + Thread.currentThread());
            }
        }

        /**
         * Cancels any running collapse and grows the ring over 100 ms from sCellSize to 1.3 times
         * its width and 1.15 times its height, for example from 200 to 260 by 230. The folder's
         * preview image is hidden while the ring shows.
         */
        public final void expandRing() {
            if (this.collapseAnimator != null) {
                this.collapseAnimator.cancel();
            }
            (this.expandAnimator = AnimUtils.ofFloat(new float[] { 0.0f, 1.0f })).setDuration(100L);
            // sCellSize is read once here, so a reload during the animation does not change the
            // ring's size.
            final int sCellSize = FolderRingAnimator.sCellSize;
            this.expandAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float floatValue = (float)valueAnimator.getAnimatedValue();
                    FolderRingAnimator.this.ringScaleX = sCellSize * (1.0f + 0.3f * floatValue);
                    FolderRingAnimator.this.ringScaleY = sCellSize * (1.0f + 0.15f * floatValue);
                    if (FolderRingAnimator.this.layout != null) {
                        FolderRingAnimator.this.layout.invalidate();
                    }
                }
            });
            this.expandAnimator.addListener((Animator.AnimatorListener)new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(final Animator animator) {
                    if (FolderRingAnimator.this.folderIcon != null) {
                        FolderRingAnimator.this.folderIcon.previewView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            this.expandAnimator.start();
        }

        /**
         * Works as the reverse of expandRing: it shrinks the ring back to sCellSize over 100 ms,
         * then removes this ring from the layout's folderRings and shows the preview image again.
         */
        public final void collapseRing() {
            if (this.expandAnimator != null) {
                this.expandAnimator.cancel();
            }
            (this.collapseAnimator = AnimUtils.ofFloat(new float[] { 0.0f, 1.0f })).setDuration(100L);
            final int sCellSize = FolderRingAnimator.sCellSize;
            this.collapseAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float floatValue = (float)valueAnimator.getAnimatedValue();
                    FolderRingAnimator.this.ringScaleX = sCellSize * (1.0f + 0.3f * (1.0f - floatValue));
                    FolderRingAnimator.this.ringScaleY = sCellSize * (1.0f + 0.15f * (1.0f - floatValue));
                    if (FolderRingAnimator.this.layout != null) {
                        FolderRingAnimator.this.layout.invalidate();
                    }
                }
            });
            this.collapseAnimator.addListener((Animator.AnimatorListener)new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(final Animator animator) {
                    if (FolderRingAnimator.this.layout != null) {
                        final CellLayout layout = FolderRingAnimator.this.layout;
                        final FolderRingAnimator folderRingAnimator = FolderRingAnimator.this;
                        if (layout.folderRings.contains(folderRingAnimator)) {
                            layout.folderRings.remove(folderRingAnimator);
                        }
                        layout.invalidate();
                    }
                    if (FolderRingAnimator.this.folderIcon != null) {
                        FolderRingAnimator.this.folderIcon.previewView.setVisibility(View.VISIBLE);
                    }
                }
            });
            this.collapseAnimator.start();
        }

        public final void setPosition(final int cellIndex, final int cellCount) {
            this.cellIndex = cellIndex;
            this.cellCount = cellCount;
        }
    }
    /**
     * Position of one preview icon relative to the preview area, before previewOffsetX and
     * previewOffsetY are added. scale multiplies the canvas and alpha sets the strength of the
     * white tint.
     */
    final class PreviewItem
    {
        float x;
        float y;
        float scale;
        Drawable drawable;
        int alpha;

        PreviewItem(final float x, final float y, final float scale, final int alpha) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.alpha = alpha;
        }
    }
}
